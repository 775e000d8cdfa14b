/*
 * Describes a selectable mode as an Action that adds an icon, a visibility flag and an app id to
 * the inherited id, name and description.
 */
package com.solvonor.android.data.objects;

public class Operation extends Action {

    private String ico;
    private boolean isVisible;
    private int appId;

    public Operation() {
    }


    /**
     * Stores absAppId as id, applianceMode as name and stateMode as description. The operation is
     * visible, ico is null and appId stays 0.
     */
    public Operation(int absAppId, String applianceMode, String stateMode) {
        this.id = absAppId;
        this.name = applianceMode;
        this.description = stateMode;
        this.isVisible = true;
    }

    public Operation(int id, String operationMode,
                     String description, String ico, boolean isVisible) {

        this.id = id;
        this.name = operationMode;
        this.description = description;
        this.ico = ico;
        this.isVisible = isVisible;
    }

    public int getAppId() {
        return appId;
    }

    @Override
    public String getAssetsIco() {
        return getIco();
    }

    public String getIco() {
        return ico;
    }

    @Override
    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Both setters return this so that calls can be chained, for example new
     * Operation().setIco(ico).setIsVisible(false).
     */
    public Operation setIco(String icoBase64) {
        this.ico = icoBase64;
        return this;
    }

    public Operation setIsVisible(boolean isVisible) {
        this.isVisible = isVisible;
        return this;
    }

    public String toString() {
        return name;
    }
}
