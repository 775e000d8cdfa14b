/*
 * Wires AmendSceneActivityFragment to its inflated layout: each required view goes into the
 * matching fragment field, and debounced click listeners call the fragment's action methods.
 * unbind() nulls the fields and detaches the listeners, and may run only once per binding.
 */
package com.solvonor.android.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;

public class AmendSceneActivityFragment_ViewBinding implements Unbinder {
  private AmendSceneActivityFragment target;

  /**
   * The clicked views, kept so that unbind() can remove their listeners.
   */
  private View addRulesFabView;

  private View editNameImageviewView;

  private View nameTextviewView;

  private View headerImageviewView;

  private View picImageviewView;

  private View editImageviewView;

  private View addRulesImageviewView;

  private View saveImageButtonView;

  @UiThread
  public AmendSceneActivityFragment_ViewBinding(final AmendSceneActivityFragment target, View source) {
    this.target = target;

    View view;
    target.actionsRecyclerView = Utils.findRequiredViewAsType(source, R.id.actionsRecyclerView, "field 'actionsRecyclerView'", RecyclerView.class);
    target.rulesLayout = Utils.findRequiredViewAsType(source, R.id.rulesLayout, "field 'rulesLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.addRulesFab, "field 'addRulesImageView' and method 'addNodeAppAction'");
    target.addRulesImageView = Utils.castView(view, R.id.addRulesFab, "field 'addRulesImageView'", TextView.class);
    addRulesFabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addNodeAppAction();
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.picImageview, "field 'picImageview' and method 'launchIconPicker'");
    target.picImageview = Utils.castView(view, R.id.picImageview, "field 'picImageview'", ImageView.class);
    picImageviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchIconPicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.nameTextview, "field 'nameTextview' and method 'changeName'");
    target.nameTextview = Utils.castView(view, R.id.nameTextview, "field 'nameTextview'", TextView.class);
    nameTextviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeName();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.saveImageButton, "field 'saveButton' and method 'save'");
    target.saveButton = Utils.castView(view, R.id.saveImageButton, "field 'saveButton'", ImageButton.class);
    saveImageButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save();
      }
    });
    view = Utils.findRequiredView(source, R.id.editNameImageview, "method 'changeName'");
    editNameImageviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeName();
      }
    });
    view = Utils.findRequiredView(source, R.id.headerImageview, "method 'launchIconPicker'");
    headerImageviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.launchIconPicker();
      }
    });
    view = Utils.findRequiredView(source, R.id.editImageview, "method 'editNodeAppActions'");
    editImageviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editNodeAppActions(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.addRulesImageview, "method 'addRule'");
    addRulesImageviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addRule();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AmendSceneActivityFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionsRecyclerView = null;
    target.rulesLayout = null;
    target.addRulesImageView = null;
    target.header = null;
    target.picImageview = null;
    target.nameTextview = null;
    target.progressBar = null;
    target.saveButton = null;

    addRulesFabView.setOnClickListener(null);
    addRulesFabView = null;
    editNameImageviewView.setOnClickListener(null);
    editNameImageviewView = null;
    nameTextviewView.setOnClickListener(null);
    nameTextviewView = null;
    headerImageviewView.setOnClickListener(null);
    headerImageviewView = null;
    picImageviewView.setOnClickListener(null);
    picImageviewView = null;
    editImageviewView.setOnClickListener(null);
    editImageviewView = null;
    addRulesImageviewView.setOnClickListener(null);
    addRulesImageviewView = null;
    saveImageButtonView.setOnClickListener(null);
    saveImageButtonView = null;
  }
}
