package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.EdgeData;

/**
 * Stores the per-edge short ids and sync flags of a scene or rule as JSON text.
 */
public class EdgeDataConverter extends JsonConverter<EdgeData> {

    public static final EdgeDataConverter GET = new EdgeDataConverter();

    private EdgeDataConverter() {
        super(EdgeData.class);
    }
}
