package com.solvonor.android.data.objects;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The rules a scene enables or disables; the server's bare "ruleActions" array is wrapped in this
 * object (SceneSerializer).
 */
public class RuleActions implements Serializable {

    private ArrayList<RuleAction> ruleActions = new ArrayList<>();

    public ArrayList<RuleAction> getRuleActions() {
        return ruleActions;
    }

    public void setRuleActions(ArrayList<RuleAction> ruleActions) {
        this.ruleActions = ruleActions;
    }
}
