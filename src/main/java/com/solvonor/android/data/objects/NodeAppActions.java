package com.solvonor.android.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The node-app actions of a scene; the server's bare "appActions" array is wrapped in this object
 * (SceneSerializer).
 */
public class NodeAppActions implements Serializable {

    private ArrayList<NodeAppAction> appActions = new ArrayList<>();

    public ArrayList<NodeAppAction> getAppActions() {
        return appActions;
    }

    public void setAppActions(ArrayList<NodeAppAction> appActions) {
        this.appActions = appActions;
    }

    public void removeNodeAppAction(int position) {
        appActions.remove(position);
    }
}
