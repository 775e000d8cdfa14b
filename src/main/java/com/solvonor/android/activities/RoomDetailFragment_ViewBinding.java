/*
 * Wires RoomDetailFragment to its inflated layout. The constructor looks up each required view by
 * id, stores it in the matching fragment field, and attaches debounced click listeners that call
 * the fragment's action methods. It keeps each clicked view in a field of its own so that unbind()
 * can later null the fragment's fields and detach those listeners. unbind() may run only once per
 * binding.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class RoomDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind(), which lets a second unbind() call be detected.
   */
  private RoomDetailFragment target;

  /**
   * Each of these fields keeps a clicked view only so unbind() can remove its listener:
   * addNodeAppFab, nameTextView, roomPic, iconPickerImageView and changeNameImageView, in the
   * order they are assigned.
   */
  private View view2131361948;

  private View view2131362660;

  private View view2131362807;

  private View view2131362255;

  private View view2131362258;

  @UiThread
  public RoomDetailFragment_ViewBinding(final RoomDetailFragment target, View source) {
    this.target = target;

    View view;
    // A view that is missing or has the wrong type makes the lookup fail right away, using the
    // quoted description in the error.
    target.thingsLayout = Utils.findRequiredViewAsType(source, R.id.thingsLayout, "field 'thingsLayout'", LinearLayout.class);
    target.horizontalScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'horizontalScrollView'", HorizontalScrollView.class);
    // One view serves both as a field and as a click target, so it is looked up once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.addNodeAppFab, "field 'addNodeAppImageView' and method 'addNodeAppAction'");
    target.addNodeAppImageView = Utils.castView(view, R.id.addNodeAppFab, "field 'addNodeAppImageView'", TextView.class);
    view2131361948 = view;
    // Debouncing drops rapid repeat clicks, so one tap calls addNodeAppAction once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNodeAppAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.roomPic, "field 'roomPic' and method 'launchIconPicker'");
    target.roomPic = Utils.castView(view, R.id.roomPic, "field 'roomPic'", ImageView.class);
    view2131362807 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchIconPicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.nameTextView, "field 'nameTextView' and method 'changeName'");
    target.nameTextView = Utils.castView(view, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    view2131362660 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeName();
      }
    });
    target.headerImageView = Utils.findRequiredViewAsType(source, R.id.headerImageView, "field 'headerImageView'", ImageView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.currentPlaceTextView = Utils.findRequiredViewAsType(source, R.id.placeIdTextView, "field 'currentPlaceTextView'", TextView.class);
    // iconPickerImageView and roomPic both lead to launchIconPicker, and changeNameImageView and
    // nameTextView both lead to changeName; the image views are not stored on the fragment.
    view = Utils.findRequiredView(source, R.id.iconPickerImageView, "method 'launchIconPicker'");
    view2131362255 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchIconPicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.changeNameImageView, "method 'changeName'");
    view2131362258 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeName();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomDetailFragment target = this.target;
    // A second unbind() fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.thingsLayout = null;
    target.horizontalScrollView = null;
    target.addNodeAppImageView = null;
    target.roomPic = null;
    target.nameTextView = null;
    target.headerImageView = null;
    target.progressBar = null;
    target.currentPlaceTextView = null;

    // Detaching the listeners releases their references to the fragment held through target.
    view2131361948.setOnClickListener(null);
    view2131361948 = null;
    view2131362807.setOnClickListener(null);
    view2131362807 = null;
    view2131362660.setOnClickListener(null);
    view2131362660 = null;
    view2131362255.setOnClickListener(null);
    view2131362255 = null;
    view2131362258.setOnClickListener(null);
    view2131362258 = null;
  }
}
