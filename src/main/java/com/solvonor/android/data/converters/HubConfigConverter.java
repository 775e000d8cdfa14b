package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.ConfigInfo;

/**
 * Stores a hub's kit configuration as JSON text.
 */
public class HubConfigConverter extends JsonConverter<ConfigInfo> {

    public static final HubConfigConverter GET = new HubConfigConverter();

    private HubConfigConverter() {
        super(ConfigInfo.class);
    }
}
