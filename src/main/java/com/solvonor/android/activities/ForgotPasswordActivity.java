/*
 * Lets a user request a password reset by email address or phone number. submitForgotPassword
 * checks the input first. A phone number is formatted in international form and returned to the
 * calling activity as its result. An email goes to AuthService, and this activity handles the
 * reply as its own callback. A successful email request hides the form and shows a success
 * message, and for addresses on the mail domain checked in the code it offers a shortcut that
 * opens that mail app. Every reply or failure also records an HTTP success timestamp through
 * RetroCallbackKt.
 */
package com.solvonor.android.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.norletra.android.R;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.RetroCallback;
import com.solvonor.android.utils.RetroCallbackKt;
import com.solvonor.android.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

public class ForgotPasswordActivity extends BaseActivity implements RetroCallback<Void> {

  @BindView(R.id.progressBar) ProgressBar progressBar;

  @BindView(R.id.emailOrMobile) AutoCompleteTextView emailOrMobileEditText;

  /**
   * Non-empty text passes if it matches either the platform email pattern or the phone pattern.
   */
  private boolean isValid() {
    String emailOrMobile = emailOrMobileEditText.getText().toString();
    return !TextUtils.isEmpty(emailOrMobile) && (Patterns.EMAIL_ADDRESS.matcher(emailOrMobile).matches() ||
      Patterns.PHONE.matcher(emailOrMobile).matches());
  }

  /**
   * Parses the number against the device country code and returns it in international form under
   * "other_data" with RESULT_OK. On a parse error no result is set, though the caller still
   * finishes the activity.
   */
  private void launchDigitsLoginScreen(final String mobileNumber) {
    String cc = Utils.getCountryCode();
    PhoneNumberUtil instance = PhoneNumberUtil.getInstance();
    try {
      PhoneNumber phoneNumber = instance.parse(mobileNumber, cc);
      String number = instance.format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
      Intent returnIntent = new Intent();
      returnIntent.putExtra("other_data", number);
      setResult(RESULT_OK, returnIntent);
    } catch (NumberParseException ex) {
      ex.printStackTrace();
    }
  }

    private void setupEmailAutoSuggestion() {
      // A prefilled email is selected in full on focus, so typing replaces it.
      String emailId = getIntent().getStringExtra("email_id");

      if(!TextUtils.isEmpty(emailId)) {
          emailOrMobileEditText.setText(emailId);
          emailOrMobileEditText.setSelectAllOnFocus(true);
      }
    emailOrMobileEditText.setAdapter(Utils.getEmailAddressAdapter(this));
    emailOrMobileEditText.setThreshold(0);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password);
    ButterKnife.bind(this);
    setupEmailAutoSuggestion();
  }

  @Override public void onFailure(final Call<Void> call, final Throwable t) {
      // -1 records the failed call; onResponse stores the current time instead.
      RetroCallbackKt.setHttpSuccessTs(-1);
    t.printStackTrace();
    progressBar.setVisibility(View.GONE);
    // Selects the whole input so the user can retype it.
    emailOrMobileEditText.setSelection(0, emailOrMobileEditText.getText().toString().length());
    showCrouton("Error requesting password reset.");
  }

  @Override public void onResponse(final Call<Void> call, final Response<Void> response) {
      RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
      progressBar.setVisibility(View.GONE);
    if (response.isSuccessful()) {
      showCrouton("Request has been submitted");
      // TODO : Launch Mail app
      emailOrMobileEditText.setVisibility(View.GONE);
      findViewById(R.id.forgotPasswordButton).setVisibility(View.GONE);
      findViewById(R.id.successTextView).setVisibility(View.VISIBLE);
      // Only addresses containing that domain get the shortcut, and only if that app is installed;
      // otherwise NameNotFoundException leaves the shortcut hidden.
      if(emailOrMobileEditText.getText().toString().contains("@gmail.com")) {
        try {
          Drawable icon = getPackageManager().getApplicationIcon("com.google.android.gm");
          TextView openGmailTextView = (TextView)findViewById(R.id.openGmailTextView);
          openGmailTextView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
          openGmailTextView.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
        }
      }
    } else if(response.code() == 404) {
      // A 404 is reported as a missing account; any other error code is shown with its number.
      showCrouton("Account does not exist. Please sign up to eGlu instead.");
    } else {
      showCrouton("Error requesting password reset. Code: " + response.code());
    }
  }

  @OnClick(R.id.openGmailTextView)
  void openGmail() {
    Intent intent = getPackageManager().getLaunchIntentForPackage("com.google.android.gm");
    startActivity(intent);
    finish();
  }

  @OnClick(R.id.forgotPasswordButton) void submitForgotPassword(View v) {
    if (isValid()) {
      progressBar.setVisibility(View.VISIBLE);
      // The phone check runs first, so input matching the phone pattern does not reach the reset
      // request.
      if (Patterns.PHONE.matcher(emailOrMobileEditText.getText().toString()).matches()) {
        launchDigitsLoginScreen(emailOrMobileEditText.getText().toString());
        finish();
      } else {
        EventLogger.clog("login_forgot_password");
        // This activity is the callback, so the reply lands in onResponse or onFailure above.
        ApiClient.getInstance().create(AuthService.class).forgotPassword(emailOrMobileEditText.getText().toString()).enqueue(this);
      }
    } else {
      showCrouton("Invalid user identifier");
    }
  }
}
