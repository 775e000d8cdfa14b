package com.solvonor.android.account;

import static com.solvonor.android.account.SettingsAndLogTest.keptSettings;
import static com.solvonor.android.account.Ui.next;
import static com.solvonor.android.account.Ui.type;
import static com.solvonor.android.account.Ui.waitFor;
import static com.solvonor.android.account.Ui.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;

import androidx.preference.CheckBoxPreference;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.AppSettingsActivity;
import com.solvonor.android.activities.ChangePasswordActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.SettingsActivity;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.utils.ApiClient;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import standin.cloud.CloudStandIn;

/** Biometric login in the settings, and the password change it guards: the prompt is the system's, answered as the phone's sensor would. */
@RunWith(RobolectricTestRunner.class)
public class BiometricsTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    private static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** Whether the phone has a fingerprint enrolled (Robolectric's phone has one at first). */
    private static void fingerEnrolled(boolean enrolled) {
        ShadowBiometricManager sensor = Shadow.extract(app().getSystemService(BiometricManager.class));
        sensor.setCanAuthenticate(enrolled);
    }

    /** From Home's drawer: Settings, then general settings. */
    private static SettingsActivity generalSettings(HomeActivity home) throws InterruptedException {
        Ui.drawer(home, R.string.action_settings);
        next(AppSettingsActivity.class).findViewById(R.id.general_settings).performClick();
        return next(SettingsActivity.class);
    }

    private static int authenticate(String email, String password) throws Exception {
        Customer customer = new Customer(null, email, password, Customer.AuthProvider.INTERNAL, null);
        return ApiClient.getInstance().create(AuthService.class).authenticate(customer, null, null).execute().code();
    }

    /** The entry shows only on a phone that can use biometrics; turned on, it is kept, and changing the password waits for the finger. */
    @Test
    public void biometricLoginTurnedOnGatesChangingThePassword() throws Exception {
        HomeActivity home = Ui.signIn("mira@home.example", "welcome123");
        SettingsAndLogTest.jobsRun();
        fingerEnrolled(false);
        assertNull(generalSettings(home).prefsFragment.findPreference("bioMetricEnabled"));

        fingerEnrolled(true);
        generalSettings(home).prefsFragment.findPreference("bioMetricEnabled").performClick();
        assertTrue(app().getBiometricEnabled());
        waitFor(() -> "true".equals(keptSettings().get("BIOMETRIC_ENABLED")));

        Ui.accountSettings(home).prefsFragment.findPreference("password").performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Ui.idle();
        assertFalse(change.isFinishing());
        type(change, R.id.currentPassword, "welcome123");
        type(change, R.id.newPassword1, "second-pass");
        type(change, R.id.newPassword2, "second-pass");
        change.findViewById(R.id.changePassword).performClick();
        waitForText(change, "Password Changed");
        assertEquals(401, authenticate("mira@home.example", "welcome123"));
        assertEquals(200, authenticate("mira@home.example", "second-pass"));
        ApiClient.getInstance().create(AuthService.class).changePassword("second-pass", "welcome123").execute(); // for the other test
    }

    /** A cancelled prompt closes the password change; turning biometric login off needs the finger: a failed try keeps it on and closes the settings. */
    @Test
    public void withoutTheFingerThePasswordScreenClosesAndBiometricLoginStaysOn() throws Exception {
        HomeActivity home = Ui.signIn("mira@home.example", "welcome123");
        SettingsAndLogTest.jobsRun();
        generalSettings(home).prefsFragment.findPreference("bioMetricEnabled").performClick();
        waitFor(() -> "true".equals(keptSettings().get("BIOMETRIC_ENABLED")));

        Ui.accountSettings(home).prefsFragment.findPreference("password").performClick();
        ChangePasswordActivity change = next(ChangePasswordActivity.class);
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
        Ui.idle();
        assertTrue(change.isFinishing());

        SettingsActivity general = generalSettings(home);
        general.prefsFragment.findPreference("bioMetricEnabled").performClick();
        ShadowBiometricPrompt.failCurrentSessionOnce();
        Ui.idle();
        assertTrue(general.isFinishing());
        assertTrue(app().getBiometricEnabled());
        for (int i = 0; i < 30; i++) { // time for a sync sent for the failed try to be kept
            Ui.idle();
            Thread.sleep(100);
        }
        assertEquals("true", keptSettings().get("BIOMETRIC_ENABLED"));

        general = generalSettings(home);
        CheckBoxPreference biometric = general.prefsFragment.findPreference("bioMetricEnabled");
        assertTrue(biometric.isChecked());
        biometric.performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        Ui.idle();
        assertFalse(general.isFinishing());
        assertFalse(app().getBiometricEnabled());
        waitFor(() -> "false".equals(keptSettings().get("BIOMETRIC_ENABLED")));
    }
}
