/*
 * Connects NodeInfoCard's annotated fields to views found under a source view, and undoes that in
 * unbind. The constructor looks up each required id, casts it to TextView, and attaches a click
 * listener to the parent id view that calls showNetwork. unbind clears the fields and the listener
 * and may run only once; a second call throws IllegalStateException because target is already
 * null.
 */
package com.solvonor.android.views;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class NodeInfoCard_ViewBinding implements Unbinder {
  private NodeInfoCard target;

  /**
   * Kept so unbind can detach the click listener from the same parent id view.
   */
  private View view7f0a03dd;

  @UiThread
  public NodeInfoCard_ViewBinding(final NodeInfoCard target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is absent or is not a TextView; the quoted text
    // names the field in that error.
    target.placeIdTextView = Utils.findRequiredViewAsType(source, R.id.placeIdTextView, "field 'placeIdTextView'", TextView.class);
    target.eIdTextView = Utils.findRequiredViewAsType(source, R.id.eId_textView, "field 'eIdTextView'", TextView.class);
    target.hubIdTextView = Utils.findRequiredViewAsType(source, R.id.hubIdTextView, "field 'hubIdTextView'", TextView.class);
    // Looked up once and cast separately because the same view is both a bound field and the click
    // source.
    view7f0a03dd = Utils.findRequiredView(source, R.id.parentIdTextView, "field 'parentIdTextView' and method 'showNetwork'");
    target.parentIdTextView = Utils.castView(view7f0a03dd, R.id.parentIdTextView, "field 'parentIdTextView'", TextView.class);
    // The debouncing listener drops rapid repeat clicks before forwarding to showNetwork.
    view7f0a03dd.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showNetwork();
      }
    });
    target.nIdTextView = Utils.findRequiredViewAsType(source, R.id.nIdTextView, "field 'nIdTextView'", TextView.class);
    target.appIdTextView = Utils.findRequiredViewAsType(source, R.id.appIdTextView, "field 'appIdTextView'", TextView.class);
    target.firmwareVersionTextView = Utils.findRequiredViewAsType(source, R.id.firmwareVersionTextView, "field 'firmwareVersionTextView'", TextView.class);
    target.commissionedDateTextView = Utils.findRequiredViewAsType(source, R.id.commissionedDateTextView, "field 'commissionedDateTextView'", TextView.class);
    target.modelNumberTextView = Utils.findRequiredViewAsType(source, R.id.model_number_textView, "field 'modelNumberTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodeInfoCard target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placeIdTextView = null;
    target.eIdTextView = null;
    target.hubIdTextView = null;
    target.parentIdTextView = null;
    target.nIdTextView = null;
    target.appIdTextView = null;
    target.firmwareVersionTextView = null;
    target.commissionedDateTextView = null;
    target.modelNumberTextView = null;

    // Clearing the listener removes the view's reference back to the card through the anonymous
    // listener.
    view7f0a03dd.setOnClickListener(null);
    view7f0a03dd = null;
  }
}
