/*
 * Describes a status entry built on Action. It reuses the inherited id, name and icon fields and
 * adds two flags: whether it shows in menus and whether it appears as an indicator.
 */
package com.solvonor.android.data.objects;

public class Status extends Action {
    private boolean isVisibleInMenus;
    private boolean showAsIndicator;



    /**
     * Both the no-argument and the two-argument constructors make the status visible in menus, and
     * showAsIndicator starts false.
     */
    public Status() {
        isVisibleInMenus = true;
    }
    public Status(int id, String name) {
        this.id = id;
        this.name = name;
        isVisibleInMenus = true;
    }

    public Status(int id, String name, boolean isVisibleInMenus) {
        this.id = id;
        this.name = name;
        this.isVisibleInMenus = isVisibleInMenus;
    }

    @Override public String getAssetsIco() {
        return assetsIco;
    }
    @Override public int getId() {
        return id;
    }
    @Override public String getName() {
        return name;
    }
    public boolean isShowAsIndicator() {
        return showAsIndicator;
    }

    public boolean isVisibleInMenus() {
        return isVisibleInMenus;
    }

    /**
     * Returns this so calls can be chained, as setShowAsIndicator and setVisibleInMenus also do.
     */
    public Status setAssetsIco(String assetsIco) {
        this.assetsIco = assetsIco;
        return this;
    }

    @Override public void setId(int id) {
        this.id = id;
    }

    /**
     * Writes the same field as setVisibleInMenus but returns nothing.
     */
    public void setIsVisibleInMenus(boolean state) {
        isVisibleInMenus = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Status setShowAsIndicator(boolean showAsIndicator) {
        this.showAsIndicator = showAsIndicator;
        return this;
    }

    public Status setVisibleInMenus(boolean visibleInMenus) {
        isVisibleInMenus = visibleInMenus;
        return this;
    }
}
