package com.solvonor.android.data.converters;

import com.solvonor.android.data.objects.NodeAppActions;

/**
 * Stores the node-app actions of a scene as JSON text.
 */
public class NodeAppActionsConverter extends JsonConverter<NodeAppActions> {

    public static final NodeAppActionsConverter GET = new NodeAppActionsConverter();

    private NodeAppActionsConverter() {
        super(NodeAppActions.class);
    }
}
