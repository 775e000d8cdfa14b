/*
 * Binds RuleView's annotated fields to views found under a source view and wires its schedule
 * click handler. Optional lookups leave a field null when the current layout lacks the view, while
 * the two then-side image views are looked up as required. The schedule label and when icon, when
 * present, both get a debounced listener that calls showSchedule. unbind clears every field and
 * listener once, and a second call throws.
 */
package com.solvonor.android.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class RuleView_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which marks the binding as cleared.
   */
  private RuleView target;

  /**
   * Kept so unbind can remove the click listener; null when the layout has no schedule label.
   */
  private View scheduleLabelView;

  /**
   * Kept so unbind can remove the click listener; null when the layout has no when icon.
   */
  private View whenView;

  @UiThread
  public RuleView_ViewBinding(RuleView target) {
    // Uses the view itself as the place to look for child views.
    this(target, target);
  }

  @UiThread
  public RuleView_ViewBinding(final RuleView target, View source) {
    this.target = target;

    View view;
    // Optional lookup: a missing view leaves the field null instead of failing.
    target.ifEventImageView = Utils.findOptionalViewAsType(source, R.id.ifEventImageView, "field 'ifEventImageView'", ImageView.class);
    target.ifNodeImageView = Utils.findOptionalViewAsType(source, R.id.ifNodeImageView, "field 'ifNodeImageView'", ImageView.class);
    // Required lookup: the library throws if the layout lacks this view.
    target.thenOperationImageView = Utils.findRequiredViewAsType(source, R.id.thenOperationImageView, "field 'thenOperationImageView'", ImageView.class);
    target.thenNodeImageView = Utils.findRequiredViewAsType(source, R.id.thenNodeImageView, "field 'thenNodeImageView'", ImageView.class);
    target.navDirectionImageView = Utils.findOptionalViewAsType(source, R.id.rulesNavDirectionImageView, "field 'navDirectionImageView'", ImageView.class);
    target.delayTextView = Utils.findOptionalViewAsType(source, R.id.delayTextView, "field 'delayTextView'", TextView.class);
    // Looked up directly so the click listener is attached only when the view exists.
    view = source.findViewById(R.id.scheduleLabel);
    target.scheduleLabel = Utils.castView(view, R.id.scheduleLabel, "field 'scheduleLabel'", TextView.class);
    if (view != null) {
      scheduleLabelView = view;
      // The debounced listener suppresses repeated clicks in quick succession before calling
      // showSchedule.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showSchedule();
        }
      });
    }
    view = source.findViewById(R.id.whenImageView);
    target.whenImageView = Utils.castView(view, R.id.whenImageView, "field 'whenImageView'", ImageView.class);
    if (view != null) {
      whenView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showSchedule();
        }
      });
    }
    target.repeatIndicatorImageView = Utils.findOptionalViewAsType(source, R.id.repeatIndicatorImage, "field 'repeatIndicatorImageView'", ImageView.class);
    target.impliesDelayImageView = Utils.findOptionalViewAsType(source, R.id.rulesNodeImpliesDelayImage, "field 'impliesDelayImageView'", ImageView.class);
  }

  /**
   * Clears all bound fields and detaches both click listeners, so the view no longer holds
   * references to the bound child views.
   */
  @Override
  @CallSuper
  public void unbind() {
    RuleView target = this.target;
    // Only one unbind per binding is allowed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ifEventImageView = null;
    target.ifNodeImageView = null;
    target.thenOperationImageView = null;
    target.thenNodeImageView = null;
    target.navDirectionImageView = null;
    target.delayTextView = null;
    target.scheduleLabel = null;
    target.whenImageView = null;
    target.repeatIndicatorImageView = null;
    target.impliesDelayImageView = null;

    // Listeners are removed only for views that were found during binding.
    if (scheduleLabelView != null) {
      scheduleLabelView.setOnClickListener(null);
      scheduleLabelView = null;
    }
    if (whenView != null) {
      whenView.setOnClickListener(null);
      whenView = null;
    }
  }
}
