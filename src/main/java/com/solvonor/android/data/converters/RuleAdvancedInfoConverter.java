package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.RuleAdvancedInfo;

/**
 * Stores the day and time window of a rule as JSON text.
 */
public class RuleAdvancedInfoConverter extends JsonConverter<RuleAdvancedInfo> {

    public static final RuleAdvancedInfoConverter GET = new RuleAdvancedInfoConverter();

    private RuleAdvancedInfoConverter() {
        super(RuleAdvancedInfo.class);
    }
}
