package com.solvonor.android.data.objects;

import java.util.ArrayList;

/**
 * A hub's access list; the server's bare "acls" array is wrapped in this object (HubSerializer).
 */
public class Acls {

    private ArrayList<Acl> acls = new ArrayList<>();

    public ArrayList<Acl> getAcls() {
        return acls;
    }
}
