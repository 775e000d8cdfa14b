/*
 * Serializable lock user whose id, fId and cId all start at UNSET_USER (-1) until set. Equality
 * and hash use only id, and currentState holds one of the State values.
 */
package com.solvonor.android.data.objects;

import java.io.Serializable;
import java.util.Date;

public class LockUser implements Serializable {

    // The value before hashCode was added, so lock data stored by earlier builds still reads.
    private static final long serialVersionUID = -3753747990846808415L;

    public static final short USER_MASTER = 251;
    public static final short USER_ONE_TIME = 240;
    public static final short USER_MANUAL = 255;
    public static final int UNSET_USER = -1;
    /**
     * isNew is true only while id is still -1, so a user counts as new until setId gives it
     * another value.
     */
    private int id=UNSET_USER;
    private int fId=UNSET_USER;
    private int cId=UNSET_USER;
    private String name;
    private Date updatedAt;
    private State currentState;
    private boolean addedByEglu;

    @Override
    public boolean equals(Object obj) {
        // Equality uses only id, so all new users (id -1) are equal to each other. hashCode is
        // overridden to match.
        return obj instanceof LockUser ? ((LockUser)obj).id==id : super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Returning id directly keeps hashing in line with equals; every new user hashes to -1, so
        // a hash set holds at most one of them at a time.
        return id;
    }

    public State getCurrentState() {
        return currentState;
    }

    public void setCurrentState(State currentState) {
        this.currentState = currentState;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public boolean isNew(){
        return id == UNSET_USER;
    }



    public int getfId() {
        return fId;
    }

    public void setfId(int fId) {
        this.fId = fId;
    }

    public int getcId() {
        return cId;
    }

    public void setcId(int cId) {
        this.cId = cId;
    }

    /**
     * These values are only stored in currentState; nothing in this class moves a user from one to
     * another.
     */
    public enum State {
        CREATING,
        SYNCED,
        EDITING,
        DELETING,
        DELETED,
        ONETIME,
        ERROR_DUPLICATE_PIN
    }

    public void setAddedByEglu(boolean addedByEglu) {
        this.addedByEglu = addedByEglu;
    }

    public boolean isAddedByEglu() {
        return addedByEglu;
    }
}
