/*
 * Plain holder for one customer's access entry: customer id, access type and endpoint ids.
 * accessIds starts empty and is the only field with a setter.
 */
package com.solvonor.android.data.objects;

import com.solvonor.android.data.enums.AccessType;

import java.math.BigInteger;
import java.util.ArrayList;

public class Acl {

    private ArrayList<String> accessIds = new ArrayList<String>();

    private BigInteger custId;

    private AccessType type;

    public ArrayList<String> getAccessIds() {
        return accessIds;
    }

    public BigInteger getCustId() {
        return custId;
    }

    public AccessType getType() {
        return type;
    }

    public void setAccessIds(ArrayList<String> accessIds) {
        this.accessIds = accessIds;
    }
}
