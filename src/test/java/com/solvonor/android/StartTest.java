package com.solvonor.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.solvonor.android.activities.HomeActivity;
import com.solvonor.android.activities.LoginActivity;
import com.solvonor.android.activities.NuxActivity;
import com.solvonor.android.data.objects.Customer;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.objects.Token;
import com.solvonor.android.data.services.AuthService;
import com.solvonor.android.data.services.RoomService;
import com.solvonor.android.utils.ApiClient;
import com.solvonor.android.utils.MemCache;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import retrofit2.Response;
import standin.cloud.CloudStandIn;

/** The app's start, as Android runs it, against the cloud stand-in and its seed account. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static CloudStandIn cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudStandIn.start();
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
    }

    @Test
    public void launcherLeadsThroughTutorialAndSignInToHomeWithTheAccountsPlaces() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(NuxActivity.class.getName(), next.getComponent().getClassName());

        NuxActivity nux = Robolectric.buildActivity(NuxActivity.class, next).setup().get();
        nux.findViewById(R.id.getStartedButton).performClick();
        LoginActivity login = signIn(shadowOf(nux).getNextStartedActivity(), "welcome123");
        next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        idle();
        assertEquals("Home", home.getTitle().toString());
        List<String> places = new ArrayList<>();
        for (Place place : MemCache.INSTANCE.getPlaces()) {
            places.add(place.getName());
        }
        assertTrue(places.toString(), places.contains("Home") && places.contains("Holiday cottage"));
        List<String> texts = texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Reading lamp") && texts.contains("Ceiling light"));
        assertTrue(app.getAppPrefs().getString("token", "").contains(app.getAuth().getToken()));
    }

    @Test
    public void wrongPasswordShowsWhySignInFailedAndStays() throws Exception {
        LoginActivity login = signIn(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class), "not-her-password");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertTrue(texts(login.getWindow().getDecorView()).contains(login.getString(R.string.login_error_invalid_credentials)));
        assertFalse(((App) RuntimeEnvironment.getApplication()).isUserLoggedIn());
    }

    /** The token that sign-in returns is stored and goes with every later request, over TLS. */
    @Test
    public void storedTokenIsSentWithTheNextRequest() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        RoomService rooms = ApiClient.getInstance().create(RoomService.class);
        assertEquals(401, rooms.getPlaces(0).execute().code());

        Customer customer = new Customer(null, null, "welcome123", Customer.AuthProvider.INTERNAL, null);
        customer.setEmailId("mira@home.example");
        Token token = ApiClient.getInstance().create(AuthService.class).authenticate(customer, null, null).execute().body();
        app.saveUser(customer);
        app.storeAuth(token);
        Response<ArrayList<Place>> places = rooms.getPlaces(0).execute();
        assertEquals(200, places.code());
        assertEquals(2, places.body().size());
        assertNotNull(places.raw().handshake());
    }

    private static LoginActivity signIn(Intent intent, String password) throws InterruptedException {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText("mira@home.example");
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.signInButton).performClick();
        // the button stays disabled while the request runs
        long end = System.currentTimeMillis() + 60000;
        while (!login.findViewById(R.id.signInButton).isEnabled() && shadowOf(login).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        idle();
        return login;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view) {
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
}
