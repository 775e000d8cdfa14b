package com.solvonor.android.receivers;

import android.view.View;

import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Scene;

/**
 * Receives what a user picks in the node app, scene and event/operation pickers.
 */
public interface SelectionListener {

    void onNodeAppSelected(View sender, NodeApp selectedNodeApp);

    /**
     * Called as each row of a picker list is drawn, so the listener can mark rows already chosen.
     */
    void onRenderSelectedNodeApp(View renderedView, int position);

    void onEventOrActionSelected(Object eventOrAction, NodeApp nodeApp);

    void onSceneSelected(Scene selectedScene) throws Exception;
}
