/*
 * Finds AssistantsCards' two pagers, their indicators and the root layout by id and assigns them
 * to the card's fields. unbind() clears those fields again and may run only once.
 */
package com.solvonor.android.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class AssistantsCards_ViewBinding implements Unbinder {
    private AssistantsCards target;


    @UiThread
    public AssistantsCards_ViewBinding(AssistantsCards target, View source) {
        this.target = target;

        // Throws if a view is missing or has another type; the text names the field in that error.
        target.actions_root = Utils.findRequiredViewAsType(source, R.id.actions_root, "field 'actions_root'", LinearLayout.class);
        target.gactionsPager = Utils.findRequiredViewAsType(source, R.id.gactionsPager, "field 'gactionsPager'", ViewPager.class);
        target.alexaActionsPager = Utils.findRequiredViewAsType(source, R.id.alexaActionsPager, "field 'alexaActionsPager'", ViewPager.class);

        target.gactionsIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'gactionsIndicator'", DotsIndicator.class);
        target.alexaActionsIndicator = Utils.findRequiredViewAsType(source, R.id.alexaActionsIndicator, "field 'alexaActionsIndicator'", DotsIndicator.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssistantsCards target = this.target;
        // A second unbind() call throws because target is already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.actions_root = null;
        target.gactionsPager = null;
        target.alexaActionsPager = null;
        target.gactionsIndicator = null;
        target.alexaActionsIndicator = null;
    }
}
