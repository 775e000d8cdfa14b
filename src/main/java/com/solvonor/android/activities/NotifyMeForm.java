/*
 * Form that sends a notify-me request for the user. onCreate binds the fields and prefills name,
 * email and mobile from the App's current customer, leaving city and pincode empty. A button tap
 * builds a NotifyMeUser from all five fields and posts it through ApiClient's AuthService. On
 * success it returns RESULT_OK and closes.
 */
package com.solvonor.android.activities;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.NotifyMeUser;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.exceptions.InvalidDataException;
import com.solvonor.android.utils.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifyMeForm extends BaseActivity {
    @BindView(R.id.nameEdittext)
    TextInputEditText nameEdittext;
    @BindView(R.id.emailEditText)
    TextInputEditText emailEditText;
    @BindView(R.id.mobileEditText)
    TextInputEditText mobileEditText;
    @BindView(R.id.cityEditText)
    TextInputEditText cityEditText;
    @BindView(R.id.pincodeEditText)
    TextInputEditText pincodeEditText;

    private void bindData()
    {
        // The customer supplies only three of the five fields; city and pincode are left for the
        // user.
        Customer user = App.getInstance().getUser_2();
        nameEdittext.setText(user.getFullName());
        emailEditText.setText(user.getEmailId());
        mobileEditText.setText(user.getMobile());
    }


    @OnClick(R.id.notifyMeButton)
    public void onClick(View view) {
        try {
            // createNotifyMeUser throws InvalidDataException for input it rejects. That
            // exception's message is shown and no request is sent.
            NotifyMeUser user = NotifyMeUser.createNotifyMeUser(nameEdittext.getText().toString(), emailEditText.getText().toString(),
                    mobileEditText.getText().toString(), cityEditText.getText().toString(), pincodeEditText.getText().toString());
            // The call is asynchronous, so the callbacks decide the outcome. Only a successful
            // response closes the form; both failure paths leave the user on it.
            ApiClient.getInstance().create(AuthService.class).notifyMe(user).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // A response that is not successful keeps the form open with a retry message.
                    // onFailure covers calls that end with an exception instead of a response.
                    if(response.isSuccessful()) {
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        showCrouton("Failed. Try again later.");
                    }

                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    showCrouton("Your request could not be taken now. Try again later");

                }
            });
        } catch (InvalidDataException e) {
            showCrouton(e.getMsg());
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_me_form);
        ButterKnife.bind(this);
        bindData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
