package com.solvonor.android.data.converters;

/**
 * Stores a string array, such as a node app's tags, as JSON text.
 */
public class StringArrayConverter extends JsonConverter<String[]> {

    public static final StringArrayConverter GET = new StringArrayConverter();

    private StringArrayConverter() {
        super(String[].class);
    }
}
