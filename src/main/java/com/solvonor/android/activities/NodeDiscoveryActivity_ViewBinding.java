/*
 * Binds NodeDiscoveryActivity's twelve annotated view fields from a view tree and routes taps on
 * five of them to its onClick(View). Each clickable view is kept in its own field so that unbind
 * can detach exactly the listeners it set. The one-argument constructor searches the window's
 * decor view, so it has to run after the layout is set. unbind clears every field and listener and
 * may be called only once.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.norletra.android.R;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class NodeDiscoveryActivity_ViewBinding implements Unbinder {
    private NodeDiscoveryActivity target;

    /**
     * Holds the pulsator view assigned in the constructor, so that its listener can be removed in
     * unbind.
     */
    private View view7f0a043a;

    /**
     * Holds the cancel button for the same listener cleanup.
     */
    private View view7f0a0105;

    /**
     * Holds the close button for the same listener cleanup.
     */
    private View view7f0a012c;

    /**
     * Holds the node type image for the same listener cleanup.
     */
    private View view7f0a0385;

    /**
     * Holds the status text view for the same listener cleanup.
     */
    private View view7f0a0683;

    @UiThread
    public NodeDiscoveryActivity_ViewBinding(NodeDiscoveryActivity target) {
        // Uses the window's decor view as the search root, so setContentView must already have
        // run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NodeDiscoveryActivity_ViewBinding(final NodeDiscoveryActivity target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with the given description if the id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.pulsator, "field 'pulsator' and method 'onClick'");
        target.pulsator = Utils.castView(view, R.id.pulsator, "field 'pulsator'", PulsatorLayout.class);
        view7f0a043a = view;
        // Each listener passes the tapped view itself, so onClick can branch on its id. Debouncing
        // ignores further taps until the current one is handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.updatesTextView, "field 'updatesTextView' and method 'onClick'");
        target.updatesTextView = Utils.castView(view, R.id.updatesTextView, "field 'updatesTextView'", TextView.class);
        view7f0a0683 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onClick'");
        target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        view7f0a0105 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views without a click binding are looked up and cast in one step.
        target.activityNodeDiscovery = Utils.findRequiredViewAsType(source, R.id.activity_node_discovery, "field 'activityNodeDiscovery'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.nodeTypeImageView, "field 'nodeTypeImageView' and method 'onClick'");
        target.nodeTypeImageView = Utils.castView(view, R.id.nodeTypeImageView, "field 'nodeTypeImageView'", ImageView.class);
        view7f0a0385 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.nodeTypeTextView = Utils.findRequiredViewAsType(source, R.id.nodeTypeTextView, "field 'nodeTypeTextView'", TextView.class);
        target.nodeDiscoveredLayout = Utils.findRequiredViewAsType(source, R.id.nodeDiscoveredLayout, "field 'nodeDiscoveredLayout'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.activateDeviceImageView = Utils.findRequiredViewAsType(source, R.id.activateDeviceImageView, "field 'activateDeviceImageView'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.closeButton, "field 'closeButton' and method 'onClick'");
        target.closeButton = Utils.castView(view, R.id.closeButton, "field 'closeButton'", Button.class);
        view7f0a012c = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The field name differs from the layout id deviceInfoText; this line is what joins the
        // two.
        target.hintLabel = Utils.findRequiredViewAsType(source, R.id.deviceInfoText, "field 'hintLabel'", TextView.class);
        target.lav_thumbUp = Utils.findRequiredViewAsType(source, R.id.lav_thumbUp, "field 'lav_thumbUp'", LottieAnimationView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NodeDiscoveryActivity target = this.target;
        // A second unbind is rejected; nulling target first is what makes this check hold.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and then the listeners means neither the activity nor its views keep
        // references to each other through this binding.
        target.pulsator = null;
        target.updatesTextView = null;
        target.cancelButton = null;
        target.activityNodeDiscovery = null;
        target.nodeTypeImageView = null;
        target.nodeTypeTextView = null;
        target.nodeDiscoveredLayout = null;
        target.progressBar = null;
        target.activateDeviceImageView = null;
        target.closeButton = null;
        target.hintLabel = null;
        target.lav_thumbUp = null;

        // Each listener is removed from the exact view it was set on, then that reference is
        // dropped.
        view7f0a043a.setOnClickListener(null);
        view7f0a043a = null;
        view7f0a0683.setOnClickListener(null);
        view7f0a0683 = null;
        view7f0a0105.setOnClickListener(null);
        view7f0a0105 = null;
        view7f0a0385.setOnClickListener(null);
        view7f0a0385 = null;
        view7f0a012c.setOnClickListener(null);
        view7f0a012c = null;
    }
}
