/*
 * Binds NuxActivity's indicator, pager and start-button fields by view id, routes button clicks to
 * goToLoginScreen, and undoes both in unbind. Each lookup is required, so a layout missing any of
 * these ids fails at bind time with a message naming the field.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class NuxActivity_ViewBinding implements Unbinder {
  private NuxActivity target;

  private View getStartedButtonView;

  @UiThread
  public NuxActivity_ViewBinding(NuxActivity target) {
    // Searches the whole window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NuxActivity_ViewBinding(final NuxActivity target, View source) {
    this.target = target;

    target.springIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'springIndicator'", DotsIndicator.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.tutorialViewPager, "field 'viewPager'", ViewPager.class);
    View view;
    view = Utils.findRequiredView(source, R.id.getStartedButton, "field 'skipTextView' and method 'goToLoginScreen'");
    target.skipTextView = Utils.castView(view, R.id.getStartedButton, "field 'skipTextView'", ImageView.class);
    getStartedButtonView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap calls
    // goToLoginScreen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goToLoginScreen();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NuxActivity target = this.target;
    // A second unbind throws; target is cleared first to mark the bindings as gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.springIndicator = null;
    target.viewPager = null;
    target.skipTextView = null;

    getStartedButtonView.setOnClickListener(null);
    getStartedButtonView = null;
  }
}
