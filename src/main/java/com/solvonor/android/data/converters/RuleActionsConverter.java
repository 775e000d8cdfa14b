package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.RuleActions;

/**
 * Stores the rule actions of a scene as JSON text.
 */
public class RuleActionsConverter extends JsonConverter<RuleActions> {

    public static final RuleActionsConverter GET = new RuleActionsConverter();

    private RuleActionsConverter() {
        super(RuleActions.class);
    }
}
