package com.solvonor.android.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norletra.android.R;

/**
 * Finds the four views of NodeTypeInfoActivityFragment inside the given root and assigns them to
 * its fields. It fails if any id is missing or has the wrong type, and unbind sets the fields back
 * to null.
 */
public class NodeTypeInfoActivityFragment_ViewBinding implements Unbinder {
  private NodeTypeInfoActivityFragment target;

  @UiThread
  public NodeTypeInfoActivityFragment_ViewBinding(NodeTypeInfoActivityFragment target,
      View source) {
    this.target = target;

    // The root here is the inflated fragment layout passed from onCreateView, not an activity
    // window.
    target.nodeTypeImageView = Utils.findRequiredViewAsType(source, R.id.nodeTypeImageView, "field 'nodeTypeImageView'", ImageView.class);
    target.nodeNameTextView = Utils.findRequiredViewAsType(source, R.id.nodeNameTextView, "field 'nodeNameTextView'", TextView.class);
    target.descTextView = Utils.findRequiredViewAsType(source, R.id.descTextView, "field 'descTextView'", TextView.class);
    target.manual_TextView = Utils.findRequiredViewAsType(source, R.id.manual_TextView, "field 'manual_TextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NodeTypeInfoActivityFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nodeTypeImageView = null;
    target.nodeNameTextView = null;
    target.descTextView = null;
    target.manual_TextView = null;
  }
}
