package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.Attributes;

/**
 * Stores a hub's attributes as JSON text.
 */
public class AttributesConverter extends JsonConverter<Attributes> {

    public static final AttributesConverter GET = new AttributesConverter();

    private AttributesConverter() {
        super(Attributes.class);
    }
}
