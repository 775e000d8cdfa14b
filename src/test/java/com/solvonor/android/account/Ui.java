package com.solvonor.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norletra.android.R;
import com.solvonor.android.activities.AppSettingsActivity;
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.SettingsActivity;
import com.solvonor.android.activities.LoginActivity;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.utils.ApiClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/** Steps a user takes through the app's screens, shared by the account and settings tests. */
final class Ui {
    private Ui() {
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // (Robolectric's clock stands still while the looper idles: the deadline is the machine's;
        // a minute, which a busy machine may take for what an idle one does in seconds.)
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            LockSupport.parkNanos(20_000_000L);
        }
        idle();
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The screen the app started next (past the system's permission requests), built with its intent. */
    static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null);
        assertEquals(screen.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent[0]).setup().get();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void waitForText(Activity activity, String text) throws InterruptedException {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A new account at the cloud, made as the sign-up screen makes one. */
    static void newAccount(String email, String password) throws Exception {
        Customer customer = new Customer("Test User", email, password, Customer.AuthProvider.INTERNAL, null);
        assertTrue(ApiClient.getInstance().create(AuthService.class).signUp(customer, null).execute().isSuccessful());
    }

    /** Signs in on the sign-in screen and opens Home. */
    static HomeActivity signIn(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        type(login, R.id.emailEditText, email);
        type(login, R.id.passwordEditText, password);
        login.findViewById(R.id.signInButton).performClick();
        HomeActivity home = next(HomeActivity.class);
        idle();
        return home;
    }

    /** Clicks the drawer entry with this title. */
    static void drawer(Activity home, int title) {
        ViewGroup items = home.findViewById(R.id.navdrawer_items_list);
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView t = items.getChildAt(i).findViewById(R.id.title);
            if (t != null && t.getText().toString().equals(home.getString(title))) {
                items.getChildAt(i).performClick();
                return;
            }
        }
        assertNotNull("no drawer entry " + home.getString(title), null);
    }

    /** From Home's drawer: Settings, then account settings. */
    static SettingsActivity accountSettings(Activity home) throws InterruptedException {
        drawer(home, R.string.action_settings);
        next(AppSettingsActivity.class).findViewById(R.id.account_settings).performClick();
        return next(SettingsActivity.class);
    }

    /** The mail the cloud would have sent to this address, newest last. */
    static JSONArray mail(String address) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://127.0.0.1:18080/standin/mail/" + address).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
