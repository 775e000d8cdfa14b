package com.solvonor.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.RetroCallback;
import com.solvonor.android.utils.RetroCallbackKt;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Collects the customer's name, mobile and email, sends them to the server, and moves on to the
 * add-hub screen once the server accepts them.
 */
public class CustInfoCaptureActivity extends BaseLoggedInActivity implements RetroCallback<Void> {

    @BindView(R.id.name)
    EditText nameEditText;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    @BindView(R.id.mobile)
    EditText mobileEditText;

    @BindView(R.id.email)
    AutoCompleteTextView emailEditText;

    private Customer pendingCustomer;


    private void bindData() {
        // If there is no stored customer, the fields stay empty and every field stays editable.
        Customer customer = App.getInstance().getUser_2();

        if (customer != null) {
            emailEditText.setText(customer.getEmailId());
            mobileEditText.setText(customer.getMobile());
            nameEditText.setText(customer.getFullName());

            // The field tied to the sign-in method is locked: a DIGITS customer cannot edit the
            // mobile, and every other provider cannot edit the email.
            if (customer.getAuthProvider() == Customer.AuthProvider.DIGITS) {
                mobileEditText.setEnabled(false);
            } else {
                emailEditText.setEnabled(false);
            }
        }
    }

    private void launchAddHubScreen() {
        Intent intent = new Intent(this, AddHubActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    private void saveCustInfo() {
        // The edits go to a copy of the customer read in bindData, so the stored user changes only
        // when the server accepts them; with no stored customer there is nothing to update.
        Customer stored = App.getInstance().getUser_2();
        if (stored == null) {
            showCrouton("Failed to update. Try again.");
            return;
        }
        Customer customer;
        try {
            customer = (Customer) stored.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }

        customer.setFullName(nameEditText.getText().toString());
        customer.setMobile(mobileEditText.getText().toString());
        customer.setEmailId(emailEditText.getText().toString());

        pendingCustomer = customer;
        ApiClient.getInstance().create(AuthService.class).update(customer).enqueue(this);
        // The local copy is saved only once the server accepts the update.
        progressBar.setVisibility(View.VISIBLE);
    }

    private boolean validate() {
        // Only the name is required; an empty mobile or email is sent as an empty string.
        boolean isValid = !TextUtils.isEmpty(nameEditText.getText());

        if (!isValid) {
            showCrouton("Name cannot be left empty");
        }

        return isValid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cust_info_capture);
        ButterKnife.bind(this);
        // This must run after ButterKnife.bind, because bindData writes into the bound fields.
        bindData();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // A failed request records -1 as the last HTTP success time; onResponse records the
        // current time even for an error status.
        RetroCallbackKt.setHttpSuccessTs(-1L);
        progressBar.setVisibility(View.GONE);
        showCrouton("Failed to update. Try again.");
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        RetroCallbackKt.setHttpSuccessTs(System.currentTimeMillis());
        progressBar.setVisibility(View.GONE);

        if (response.isSuccessful()) {
            if (pendingCustomer != null) {
                App.getInstance().saveUser(pendingCustomer);
            }
            launchAddHubScreen();
        } else {
            showCrouton(R.string.retry);
        }
    }

    @OnClick(R.id.saveCustomer)
    public void saveCustomer() {
        if (validate()) {
            saveCustInfo();
        }
    }
}
