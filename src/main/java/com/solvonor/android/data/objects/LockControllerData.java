/*
 * Serializable record of one lock controller holding its id, eid, timestamps and an ordered set of
 * lock users, with findUser as a linear lookup by user id.
 */
package com.solvonor.android.data.objects;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;
import java.util.LinkedHashSet;

import org.jetbrains.annotations.Nullable;

public class LockControllerData implements Serializable{
    private static final long serialVersionUID = 1L;
    private BigInteger id;
    private String eid;
    /**
     * Insertion order is kept. LockUser's equals and hashCode use the id, so the set keeps one
     * user per id.
     */
    private LinkedHashSet<LockUser> users=new LinkedHashSet<>();
    private Date createdAt;
    private Date updatedAt;

    @Nullable
    public LockUser findUser(short userId) {
        // Walks the live set from getUsers in insertion order and returns the first user whose int
        // id equals the widened short userId, or null when none does; a set replaced with null
        // through setUsers makes the loop throw.
        LinkedHashSet<LockUser> users = getUsers();
        for (LockUser user : users) {
            if (user.getId() == userId) {
                return user;
            }
        }
        return null;
    }

    public BigInteger getId() {
        return id;
    }

    public void setId(BigInteger id) {
        this.id = id;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public LinkedHashSet<LockUser> getUsers() {
        return users;
    }

    /**
     * The passed set becomes the stored set itself, so later changes made to it by the caller show
     * up here.
     */
    public void setUsers(LinkedHashSet<LockUser> users) {
        this.users = users;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }
}
