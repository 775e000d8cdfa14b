package com.solvonor.android.activities;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norletra.android.R;
import com.solvonor.android.views.CheckBox;

/**
 * Links the DebugLoginActivity fields, the checkbox change and the four button clicks to views
 * under the given root view.
 */
public class DebugLoginActivity_ViewBinding implements Unbinder {
  private DebugLoginActivity target;

  private View pointToDevCheckBoxView;

  private View loginView;

  private View wiznView;

  private View updateDevServerIpView;

  private View wiznDemoView;

  @UiThread
  public DebugLoginActivity_ViewBinding(DebugLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugLoginActivity_ViewBinding(final DebugLoginActivity target, View source) {
    this.target = target;

    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    target.devServerIpEditText = Utils.findRequiredViewAsType(source, R.id.devServerIpEditText, "field 'devServerIpEditText'", EditText.class);
    target.disablePromptTextView = Utils.findRequiredViewAsType(source, R.id.disablePromptTextView, "field 'disablePromptTextView'", TextView.class);
    View view;
    // The checkbox view is looked up once and used for both the bound field and the change
    // listener; the quoted text names both in the error if the view is missing.
    view = Utils.findRequiredView(source, R.id.pointToDevServerCheckedTextView, "field 'pointToDevCheckBox' and method 'updateDevServerSetting'");
    target.pointToDevCheckBox = Utils.castView(view, R.id.pointToDevServerCheckedTextView, "field 'pointToDevCheckBox'", CheckBox.class);
    pointToDevCheckBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Passes on only the new checked state; the button argument is ignored.
        target.updateDevServerSetting(p1);
      }
    });
    // The login view both fills the login field and calls buttonClick when tapped.
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'buttonClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.wizn, "method 'connectToWiZN'");
    wiznView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectToWiZN();
      }
    });
    view = Utils.findRequiredView(source, R.id.updateDevServerIp, "method 'updateDevServerIp'");
    updateDevServerIpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.updateDevServerIp();
      }
    });
    view = Utils.findRequiredView(source, R.id.wiznDemo, "method 'connectToWiznDemo'");
    wiznDemoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.connectToWiznDemo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugLoginActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.password = null;
    target.devServerIpEditText = null;
    target.disablePromptTextView = null;
    target.pointToDevCheckBox = null;
    target.login = null;

    ((CompoundButton) pointToDevCheckBoxView).setOnCheckedChangeListener(null);
    pointToDevCheckBoxView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    wiznView.setOnClickListener(null);
    wiznView = null;
    updateDevServerIpView.setOnClickListener(null);
    updateDevServerIpView = null;
    wiznDemoView.setOnClickListener(null);
    wiznDemoView = null;
  }
}
