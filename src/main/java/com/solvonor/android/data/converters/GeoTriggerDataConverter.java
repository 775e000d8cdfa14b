package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.GeoTriggerData;

/**
 * Stores the fence of a geo-triggered rule as JSON text.
 */
public class GeoTriggerDataConverter extends JsonConverter<GeoTriggerData> {

    public static final GeoTriggerDataConverter GET = new GeoTriggerDataConverter();

    private GeoTriggerDataConverter() {
        super(GeoTriggerData.class);
    }
}
