/*
 * Binds the icon-grid RecyclerView of an IconPickerActivity layout to its recyclerView field and
 * clears that field in unbind, which may run only once.
 */
package com.solvonor.android.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class IconPickerActivity_ViewBinding implements Unbinder {
  private IconPickerActivity target;

  @UiThread
  public IconPickerActivity_ViewBinding(IconPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IconPickerActivity_ViewBinding(IconPickerActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if icons_grid is missing from the source view or is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.icons_grid, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IconPickerActivity target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
