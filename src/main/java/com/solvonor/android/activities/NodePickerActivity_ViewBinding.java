/*
 * Connects NodePickerActivity's recyclerView field to the view with that id. It searches the
 * activity's decor view unless another root is given, and clears the field on unbind.
 */
package com.solvonor.android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.solvonor.android.views.RecyclerViewWithEmptyView;

public class NodePickerActivity_ViewBinding implements Unbinder {
  private NodePickerActivity target;

  @UiThread
  public NodePickerActivity_ViewBinding(NodePickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NodePickerActivity_ViewBinding(NodePickerActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerViewWithEmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodePickerActivity target = this.target;
    // unbind works once only; after the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
