/*
 * Holds a rule's id, the hub ids it targets and an enable flag, and is serializable so it can be
 * stored or passed around. Two instances count as equal only by rule id.
 */
package com.solvonor.android.data.objects;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.ArrayList;

public class RuleAction implements Serializable {

    ArrayList<String> hubIds;
    BigInteger ruleId;
    boolean shouldEnable;

    /**
     * For null or a non-RuleAction, Object.equals runs and returns false. A null ruleId is never
     * equal to anything, not even this same instance.
     */
    @Override public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof RuleAction)) {
            return super.equals(obj);
        }

        RuleAction ruleAction = (RuleAction) obj;

        if (ruleId == null)
            return false;
        return ruleId.equals(ruleAction.ruleId);
    }

    public ArrayList<String> getHubIds() {
        return hubIds;
    }

    public BigInteger getRuleId() {
        return ruleId;
    }

    public boolean isShouldEnable() {
        return shouldEnable;
    }

    public void setHubIds(ArrayList<String> hubIds) {
        this.hubIds = hubIds;
    }

    public void setRuleId(BigInteger ruleId) {
        this.ruleId = ruleId;
    }

    public void setShouldEnable(boolean shouldEnable) {
        this.shouldEnable = shouldEnable;
    }
}
