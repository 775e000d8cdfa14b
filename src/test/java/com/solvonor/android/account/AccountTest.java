package com.solvonor.android.account;

import static com.solvonor.android.account.Ui.next;
import static com.solvonor.android.account.Ui.type;
import static com.solvonor.android.account.Ui.waitFor;
import static com.solvonor.android.account.Ui.waitForText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.AddHubActivity;
import com.solvonor.android.activities.ChangePasswordActivity;
import com.solvonor.android.activities.CustInfoCaptureActivity;
import com.solvonor.android.activities.ForgotPasswordActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.LoginActivity;
import com.solvonor.android.activities.ManageProfileActivity;
import com.solvonor.android.activities.MasterPinManagementActivity;
import com.solvonor.android.activities.phone.PhoneVerificationActivity;
import com.solvonor.android.activities.NuxActivity;
import com.solvonor.android.activities.SignUpActivity;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.Token;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.json.JSONArray;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;

import retrofit2.Response;
import standin.cloud.CloudStandIn;

/** Account jobs through the app's screens against the cloud stand-in: sign-up, passwords, profile, PIN. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    private static Response<Token> authenticate(String email, String password) throws Exception {
        Customer customer = new Customer(null, email, password, Customer.AuthProvider.INTERNAL, null);
        return ApiClient.getInstance().create(AuthService.class).authenticate(customer, null, null).execute();
    }

    @Test
    public void signUpThenCustomerDetailsThenAddHubAndTheNewAccountSignsIn() throws Exception {
        NuxActivity nux = Robolectric.buildActivity(NuxActivity.class).setup().get();
        nux.findViewById(R.id.getStartedButton).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.emailEditText, "ravi@home.example");
        type(login, R.id.passwordEditText, "sesame42");
        login.findViewById(R.id.signUpTextView).performClick();
        SignUpActivity signUp = next(SignUpActivity.class);
        type(signUp, R.id.firstNameEditText, "Ravi");
        type(signUp, R.id.lastNameEditText, "Kumar");
        ((CheckBox) signUp.findViewById(R.id.agreeToTermsOfService)).setChecked(true);
        signUp.findViewById(R.id.signUpButton).performClick();

        next(AddHubActivity.class);
        CustInfoCaptureActivity info = next(CustInfoCaptureActivity.class);
        assertEquals("Ravi Kumar", ((EditText) info.findViewById(R.id.name)).getText().toString());
        assertFalse(info.findViewById(R.id.email).isEnabled());
        type(info, R.id.mobile, "+919800000001");
        info.findViewById(R.id.saveCustomer).performClick();
        next(AddHubActivity.class);

        Token token = authenticate("ravi@home.example", "sesame42").body();
        assertEquals("Ravi Kumar", token.getFullName());
        assertEquals("+919800000001", token.getMobile());
        Ui.signIn("ravi@home.example", "sesame42");
    }

    @Test
    public void signUpWithoutANameIsRefused() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.emailEditText, "nobody@home.example");
        signUp.findViewById(R.id.signUpButton).performClick();
        assertEquals("First Name cannot be empty", ((EditText) signUp.findViewById(R.id.firstNameEditText)).getError().toString());
        assertTrue(signUp.findViewById(R.id.signUpButton).isEnabled());
    }

    /** From Home's drawer: Settings, account, change password; the old password stops working, the new one signs in. */
    @Test
    public void changePasswordFromTheDrawerAndAWrongCurrentPasswordIsRefused() throws Exception {
        Ui.newAccount("lena@home.example", "first-pass");
        Ui.accountSettings(Ui.signIn("lena@home.example", "first-pass")).prefsFragment.findPreference("password").performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);

        type(change, R.id.currentPassword, "not-it");
        type(change, R.id.newPassword1, "second-pass");
        type(change, R.id.newPassword2, "second-pass");
        change.findViewById(R.id.changePassword).performClick();
        waitForText(change, "Check you current password and try again");
        assertEquals(200, authenticate("lena@home.example", "first-pass").code());

        type(change, R.id.currentPassword, "first-pass");
        change.findViewById(R.id.changePassword).performClick();
        waitForText(change, "Password Changed");
        assertEquals(401, authenticate("lena@home.example", "first-pass").code());
        assertEquals(200, authenticate("lena@home.example", "second-pass").code());
    }

    @Test
    public void changePasswordChecksTheNewOneTwiceAndItsLength() throws Exception {
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(change, R.id.newPassword1, "abcd");
        type(change, R.id.newPassword2, "abce");
        change.findViewById(R.id.changePassword).performClick();
        waitForText(change, "New Passwords do not Match.");
        type(change, R.id.newPassword1, "abc");
        type(change, R.id.newPassword2, "abc");
        change.findViewById(R.id.changePassword).performClick();
        waitForText(change, "Password could not be changed. Minimum length required is 4");
    }

    @Test
    public void forgotPasswordFromSignInAsksTheCloudAndAnUnknownAddressIsTold() throws Exception {
        Ui.newAccount("omar@home.example", "pass1234");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailEditText, "nobody@home.example");
        login.findViewById(R.id.forgotPasswordTextView).performClick();
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        assertEquals("nobody@home.example", ((EditText) forgot.findViewById(R.id.emailOrMobile)).getText().toString());
        forgot.findViewById(R.id.forgotPasswordButton).performClick();
        waitForText(forgot, "Account does not exist. Please sign up to eGlu instead.");

        type(forgot, R.id.emailOrMobile, "omar@home.example");
        forgot.findViewById(R.id.forgotPasswordButton).performClick();
        waitFor(() -> forgot.findViewById(R.id.successTextView).isShown());
        assertFalse(forgot.findViewById(R.id.forgotPasswordButton).isShown());
        assertEquals("Reset your password", Ui.mail("omar@home.example").getJSONObject(0).getString("subject"));
    }

    /** Account settings open the profile: the name is changed at the cloud, and a phone number verified by SMS code is linked. */
    @Test
    public void profileChangesTheNameAndLinksAVerifiedPhoneNumber() throws Exception {
        Ui.newAccount("asha@home.example", "pass1234");
        Ui.accountSettings(Ui.signIn("asha@home.example", "pass1234")).prefsFragment.findPreference("account").performClick();
        ManageProfileActivity profile = next(ManageProfileActivity.class);
        TextView phone = profile.findViewById(R.id.addPhoneNumber);
        assertEquals(profile.getString(R.string.link_phone_number), phone.getText().toString());
        type(profile, R.id.userName, "  Asha Rao ");
        profile.findViewById(R.id.saveUserDetails).performClick();
        waitForText(profile, "updated successfully");
        assertEquals("Asha Rao", ((TextView) profile.findViewById(R.id.profile_name_text)).getText().toString());
        assertEquals("Asha Rao", authenticate("asha@home.example", "pass1234").body().getFullName());

        phone.performClick();
        PhoneVerificationActivity verify = next(PhoneVerificationActivity.class);
        type(verify, R.id.phone_number, "+919811111111");
        verify.findViewById(R.id.phone_send_code).performClick();
        String log = ShadowLog.getLogsForTag("PhoneAuth").get(0).msg;
        type(verify, R.id.phone_code, log.substring(log.length() - 6));
        verify.findViewById(R.id.phone_verify).performClick();
        waitFor(verify::isFinishing);
        shadowOf(profile).receiveResult(verify.getIntent(), shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        waitFor(() -> phone.getText().toString().equals("+919811111111"));
        assertEquals("+919811111111", authenticate("asha@home.example", "pass1234").body().getMobile());

        // a picture picked for the profile is kept where the account's other devices fetch it
        profile.findViewById(R.id.profile_image).performClick();
        File picture = new File(profile.getCacheDir(), "me.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("choosen_file", picture.getPath()));
        String id = App.getInstance().getUser_2().getId().toString();
        waitFor(() -> profilePicUrl(id) != null);
        String url = profilePicUrl(id);
        assertTrue(url, url.startsWith("https://"));
        assertArrayEquals(new byte[]{1, 2, 3}, new URL(url).openStream().readAllBytes());
    }

    /** The profile picture's address that the cloud gives the account's devices. */
    private static String profilePicUrl(String customerId) {
        try {
            return ApiClient.getInstance().create(AuthService.class).getUserBasicInfo(customerId).execute().body().get(0).getProfilePicUrl();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The PIN is set by an e-mailed OTP, changed by the current PIN; deleting the account asks for it and refuses a wrong one. */
    @Test
    public void pinSetByMailedOtpThenChangedByTheOldPinGatesDeletingTheAccount() throws Exception {
        Ui.newAccount("tom@home.example", "pass1234");
        HomeActivity home = Ui.signIn("tom@home.example", "pass1234");
        Ui.accountSettings(home).prefsFragment.findPreference("egluPin").performClick();
        MasterPinManagementActivity pin = next(MasterPinManagementActivity.class);
        ((Spinner) pin.findViewById(R.id.changeMasterKeyOptions)).setSelection(1);
        waitFor(() -> pin.findViewById(R.id.otpSuccessTextView).isShown());
        JSONArray mail = Ui.mail("tom@home.example");
        type(pin, R.id.otpInput, mail.getJSONObject(mail.length() - 1).getString("body"));
        type(pin, R.id.currentEgluPasswordInput, "pass1234");
        type(pin, R.id.newPinInput, "4321");
        pin.findViewById(R.id.createNewPinButton).performClick();
        waitFor(pin::isFinishing);

        MasterPinManagementActivity change = Robolectric.buildActivity(MasterPinManagementActivity.class).setup().get();
        type(change, R.id.currentPinInput, "4321");
        type(change, R.id.currentEgluPasswordInput, "pass1234");
        type(change, R.id.newPinInput, "2468");
        change.findViewById(R.id.createNewPinButton).performClick();
        waitFor(change::isFinishing);

        ManageProfileActivity profile = Robolectric.buildActivity(ManageProfileActivity.class).setup().get();
        shadowOf(profile).clickMenuItem(R.id.action_delete);
        Dialog prompt = ShadowDialog.getLatestDialog();
        ((EditText) prompt.findViewById(R.id.pineGlu)).setText("4321");
        prompt.findViewById(R.id.passwordPromptConfirm).performClick();
        waitForText(profile, "Invalid PIN, Try again");
        ((EditText) prompt.findViewById(R.id.pineGlu)).setText("2468");
        prompt.findViewById(R.id.passwordPromptConfirm).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt);
        assertTrue(((App) RuntimeEnvironment.getApplication()).getSToken().isValid());
        ShadowDialog.getLatestDialog().findViewById(R.id.promptDeleteConfirm).performClick();
        // (its message shows only until the sign-out that follows reports through its own)
        waitFor(() -> {
            try {
                return authenticate("tom@home.example", "pass1234").code() == 401;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
