/*
 * Binds the views of a HubNetworkActivity layout to the activity's fields and sends clicks on
 * seven text views to its single onViewClicked method. The constructor looks up each view by
 * resource id under the source view and casts it to the field's type. For each clickable view it
 * keeps a private reference, so that unbind can later detach the listener. unbind sets every bound
 * field on the activity to null and removes those listeners. It may run only once, after
 * construction; a second call throws.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class HubNetworkActivity_ViewBinding implements Unbinder {
  /**
   * Set until unbind runs; a null value marks the bindings as cleared, and unbind checks for that.
   */
  private HubNetworkActivity target;

  /**
   * This and the six View fields below are kept only so unbind can remove their click listeners;
   * the activity's own fields hold the typed views.
   */
  private View networkHubView;

  private View networkR1View;

  private View networkR2View;

  private View networkR3View;

  private View r1DeviceNameView;

  private View r2DeviceNameView;

  private View r3DeviceNameView;

  @UiThread
  public HubNetworkActivity_ViewBinding(HubNetworkActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HubNetworkActivity_ViewBinding(final HubNetworkActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view is not
    // a ProgressBar; the quoted description only feeds that error message.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // Clickable views are found once as plain Views and then cast, so the same instance gets both
    // the typed field and the listener.
    view = Utils.findRequiredView(source, R.id.network_hub_textView, "field 'networkHubTextView' and method 'onViewClicked'");
    target.networkHubTextView = Utils.castView(view, R.id.network_hub_textView, "field 'networkHubTextView'", TextView.class);
    networkHubView = view;
    // The debouncing listener ignores a rapid repeat click instead of calling the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding calls the same onViewClicked, so the activity must
        // tell them apart from the view it receives, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.hubChildrenLayout = Utils.findRequiredViewAsType(source, R.id.hubChildrenLayout, "field 'hubChildrenLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.network_r1_textView, "field 'networkR1TextView' and method 'onViewClicked'");
    target.networkR1TextView = Utils.castView(view, R.id.network_r1_textView, "field 'networkR1TextView'", TextView.class);
    networkR1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.r1ChildrenLayout = Utils.findRequiredViewAsType(source, R.id.r1ChildrenLayout, "field 'r1ChildrenLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.network_r2_textView, "field 'networkR2TextView' and method 'onViewClicked'");
    target.networkR2TextView = Utils.castView(view, R.id.network_r2_textView, "field 'networkR2TextView'", TextView.class);
    networkR2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.r2ChildrenLayout = Utils.findRequiredViewAsType(source, R.id.r2ChildrenLayout, "field 'r2ChildrenLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.network_r3_textView, "field 'networkR3TextView' and method 'onViewClicked'");
    target.networkR3TextView = Utils.castView(view, R.id.network_r3_textView, "field 'networkR3TextView'", TextView.class);
    networkR3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.r3ChildrenLayout = Utils.findRequiredViewAsType(source, R.id.r3ChildrenLayout, "field 'r3ChildrenLayout'", LinearLayout.class);
    // Views from here to chartLayout are bound to fields only; they get no listener and need no
    // private reference.
    target.unavailableTextView = Utils.findRequiredViewAsType(source, R.id.unavailableTextView, "field 'unavailableTextView'", TextView.class);
    target.lastUpdatedAtTimeTextView = Utils.findRequiredViewAsType(source, R.id.lastUpdatedTimeTextView, "field 'lastUpdatedAtTimeTextView'", TextView.class);
    target.chartLayout = Utils.findRequiredViewAsType(source, R.id.chart_layout, "field 'chartLayout'", LinearLayout.class);
    // The three device-name views follow the same pattern as the network text views: typed field,
    // private reference and a shared click handler.
    view = Utils.findRequiredView(source, R.id.r1DeviceNameTextView, "field 'r1DeviceNameTextView' and method 'onViewClicked'");
    target.r1DeviceNameTextView = Utils.castView(view, R.id.r1DeviceNameTextView, "field 'r1DeviceNameTextView'", TextView.class);
    r1DeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.r2DeviceNameTextView, "field 'r2DeviceNameTextView' and method 'onViewClicked'");
    target.r2DeviceNameTextView = Utils.castView(view, R.id.r2DeviceNameTextView, "field 'r2DeviceNameTextView'", TextView.class);
    r2DeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.r3DeviceNameTextView, "field 'r3DeviceNameTextView' and method 'onViewClicked'");
    target.r3DeviceNameTextView = Utils.castView(view, R.id.r3DeviceNameTextView, "field 'r3DeviceNameTextView'", TextView.class);
    r3DeviceNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound last, and only as a field; a missing progressTextView still throws after all the
    // listeners above are attached.
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progressTextView, "field 'progressTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HubNetworkActivity target = this.target;
    // A second unbind finds target already null and throws here before touching any field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so any later unbind call fails at the guard even though the fields are
    // cleared below.
    this.target = null;

    // Nulling the fields leaves the activity with no references to its views after unbinding.
    target.progressBar = null;
    target.networkHubTextView = null;
    target.hubChildrenLayout = null;
    target.networkR1TextView = null;
    target.r1ChildrenLayout = null;
    target.networkR2TextView = null;
    target.r2ChildrenLayout = null;
    target.networkR3TextView = null;
    target.r3ChildrenLayout = null;
    target.unavailableTextView = null;
    target.lastUpdatedAtTimeTextView = null;
    target.chartLayout = null;
    target.r1DeviceNameTextView = null;
    target.r2DeviceNameTextView = null;
    target.r3DeviceNameTextView = null;
    target.progressTextView = null;

    // Each anonymous listener captures target, so removing it breaks the view-to-activity
    // reference; this relies on the constructor having set all seven View fields.
    networkHubView.setOnClickListener(null);
    networkHubView = null;
    networkR1View.setOnClickListener(null);
    networkR1View = null;
    networkR2View.setOnClickListener(null);
    networkR2View = null;
    networkR3View.setOnClickListener(null);
    networkR3View = null;
    r1DeviceNameView.setOnClickListener(null);
    r1DeviceNameView = null;
    r2DeviceNameView.setOnClickListener(null);
    r2DeviceNameView = null;
    r3DeviceNameView.setOnClickListener(null);
    r3DeviceNameView = null;
  }
}
