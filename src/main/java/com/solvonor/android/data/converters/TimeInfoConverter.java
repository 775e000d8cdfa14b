package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.TimeInfo;

/**
 * Stores the schedule of a time-based rule as JSON text.
 */
public class TimeInfoConverter extends JsonConverter<TimeInfo> {

    public static final TimeInfoConverter GET = new TimeInfoConverter();

    private TimeInfoConverter() {
        super(TimeInfo.class);
    }
}
