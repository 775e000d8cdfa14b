package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.Point;

/**
 * Stores a hub's location as JSON text.
 */
public class PointConverter extends JsonConverter<Point> {

    public static final PointConverter GET = new PointConverter();

    private PointConverter() {
        super(Point.class);
    }
}
