package com.solvonor.android.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

/**
 * Links the DebugActivity list and command field, and the send-button click, to views under the
 * given root view.
 */
public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  private View sendView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    // The decor view is used as the root view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    target.commandsListView = Utils.findRequiredViewAsType(source, R.id.commandsListView, "field 'commandsListView'", ListView.class);
    target.commandEditText = Utils.findRequiredViewAsType(source, R.id.commandEditText, "field 'commandEditText'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.sendButton, "method 'send'");
    sendView = view;
    // Debouncing drops rapid repeated taps, so one tap sends one command.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commandsListView = null;
    target.commandEditText = null;

    sendView.setOnClickListener(null);
    sendView = null;
  }
}
