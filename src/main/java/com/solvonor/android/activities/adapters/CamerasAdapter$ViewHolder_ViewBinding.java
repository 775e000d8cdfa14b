/*
 * Binds each view field of CamerasAdapter.ViewHolder to the view with the matching id in the row
 * layout, and sets those fields back to null on unbind. The constructor fills every field at once,
 * and unbind can run only once per binding.
 */
package com.solvonor.android.activities.adapters;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class CamerasAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CamerasAdapter.ViewHolder target;

  @UiThread
  public CamerasAdapter$ViewHolder_ViewBinding(CamerasAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time, with the quoted field name in the error message, when the id
    // is absent from the layout or the view is not of the given class.
    target.previewImageView = Utils.findRequiredViewAsType(source, R.id.previewImageView, "field 'previewImageView'", ImageView.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView.class);
    target.settingsImageView = Utils.findRequiredViewAsType(source, R.id.settingsImageView, "field 'settingsImageView'", ImageView.class);
    target.filesImageView = Utils.findRequiredViewAsType(source, R.id.filesImageView, "field 'filesImageView'", ImageView.class);
    target.captureImageView = Utils.findRequiredViewAsType(source, R.id.capture_pic_imageview, "field 'captureImageView'", ImageView.class);
    target.cruizHorizontalBtn = Utils.findRequiredViewAsType(source, R.id.cruize_horizontal_btn, "field 'cruizHorizontalBtn'", ImageView.class);
    target.cruizVerticalBtn = Utils.findRequiredViewAsType(source, R.id.cruize_vertical_btn, "field 'cruizVerticalBtn'", ImageView.class);
    target.stopCruizeBtn = Utils.findRequiredViewAsType(source, R.id.stop_cruize_btn, "field 'stopCruizeBtn'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CamerasAdapter.ViewHolder target = this.target;
    // The target field doubles as the bound flag: it is set to null right after this check, so a
    // second unbind throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.previewImageView = null;
    target.nameTextView = null;
    target.settingsImageView = null;
    target.filesImageView = null;
    target.captureImageView = null;
    target.cruizHorizontalBtn = null;
    target.cruizVerticalBtn = null;
    target.stopCruizeBtn = null;
    target.surfaceView = null;
  }
}
