package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.Nodes;

/**
 * Stores the nodes of a hub as JSON text.
 */
public class NodesConverter extends JsonConverter<Nodes> {

    public static final NodesConverter GET = new NodesConverter();

    private NodesConverter() {
        super(Nodes.class);
    }
}
