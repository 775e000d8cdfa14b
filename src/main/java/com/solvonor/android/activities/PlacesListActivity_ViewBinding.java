/*
 * Fills PlacesListActivity's annotated fields with views found under a source view, and attaches
 * the floating button's click to addPlace through a debouncing listener. unbind undoes this by
 * clearing the fields and the listener, and it throws if called a second time.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norletra.android.R;

public class PlacesListActivity_ViewBinding implements Unbinder {
  private PlacesListActivity target;

  private View fabView;

  @UiThread
  public PlacesListActivity_ViewBinding(PlacesListActivity target) {
    // The window's decor view is used as the root, so ids are searched in the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlacesListActivity_ViewBinding(final PlacesListActivity target, View source) {
    this.target = target;

    View view;
    target.placesLinearLayout = Utils.findRequiredViewAsType(source, R.id.containerLinearLayout, "field 'placesLinearLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'addPlace'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    // Kept so that unbind can remove the listener after target.fab has been set to null.
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addPlace();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlacesListActivity target = this.target;
    // A null target means unbind already ran once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.placesLinearLayout = null;
    target.fab = null;

    fabView.setOnClickListener(null);
    fabView = null;
  }
}
