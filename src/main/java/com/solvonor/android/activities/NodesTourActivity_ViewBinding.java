/*
 * Connects NodesTourActivity's dots indicator and view pager fields to their views. Clicks on the
 * done view go to its done method through a debouncing listener. The done view is kept so unbind
 * can remove that listener after clearing the fields.
 */
package com.solvonor.android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class NodesTourActivity_ViewBinding implements Unbinder {
  private NodesTourActivity target;

  private View doneButtonView;

  @UiThread
  public NodesTourActivity_ViewBinding(NodesTourActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NodesTourActivity_ViewBinding(final NodesTourActivity target, View source) {
    this.target = target;

    View view;
    target.springIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'springIndicator'", DotsIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorialViewPager, "field 'viewPager'", ViewPager.class);
    // The done view is required even though no field holds it, so a layout without that id fails
    // here.
    view = Utils.findRequiredView(source, R.id.done, "method 'done'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.done();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NodesTourActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.springIndicator = null;
    target.viewPager = null;

    // Removing the listener drops the listener's reference to the activity.
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
  }
}
