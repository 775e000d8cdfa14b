package com.solvonor.android.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.work.Configuration;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.google.android.material.tabs.TabLayout;
import com.norletra.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: signs the seed account in and reads and waits on the screens. */
final class Ui {
    private static ActivityController<HomeActivity> homeController;

    private Ui() {
    }

    /** Signs the seed account in on the sign-in screen and opens the Home it starts, on the given tab. */
    static HomeActivity home(int tab) throws InterruptedException {
        return home("mira@home.example", "welcome123", tab);
    }

    /** Signs that account in on the sign-in screen and opens the Home it starts, on the given tab. */
    static HomeActivity home(String email, String password, int tab) throws InterruptedException {
        online();
        // Android starts the manifest's InitializationProvider, which initialises WorkManager; Robolectric starts no provider
        WorkManagerImpl.setDelegate(null);
        WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.signInButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        HomeActivity home = homeController.get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        idle();
        return home;
    }

    /**
     * The phone is on a working (validated) network, which the app's jobs wait for, in the app's
     * own process (see nameTheProcess).
     */
    static void online() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        nameTheProcess();
    }

    /**
     * Android names the app's process after its package; Robolectric leaves the name unset when the
     * manifest's application holds meta-data, and WorkManager then runs no job in this process.
     */
    static void nameTheProcess() {
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
    }

    /** Home goes behind another app's screen: it pauses. */
    static void awayFromHome() {
        homeController.pause();
        idle();
    }

    /** Home comes back to the front, as when the screen it started closes. */
    static void backToHome() {
        homeController.pause().resume();
        idle();
    }

    /** The activity that the given one started, built as Android would with that intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue(String.valueOf(intent), intent != null && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!holds(condition) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A condition on a thing that the app has not fetched yet (its lookup fails) does not hold yet. */
    private static boolean holds(BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (AssertionError notYet) {
            return false;
        }
    }

    /** Runs what is due on the main thread, screen frames (layout) too. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        try {
            for (View window : windows()) {
                if (window.getVisibility() != View.VISIBLE) {
                    continue; // a hidden window gets no layout passes
                }
                window.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
                window.layout(0, 0, 1080, 1920);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The root views of the windows on screen, popups too. */
    static List<View> windows() throws ReflectiveOperationException {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Method root = global.getClass().getMethod("getRootView", String.class);
        List<View> windows = new ArrayList<>();
        for (String name : (String[]) global.getClass().getMethod("getViewRootNames").invoke(global)) {
            windows.add((View) root.invoke(global, name));
        }
        return windows;
    }

    /** The shown view whose text is the given one, in any window, scrolling lists to it. */
    static View withText(String text) throws Exception {
        idle();
        for (View window : windows()) {
            View found = find(window, text);
            RecyclerView list = first(window, RecyclerView.class);
            for (int i = 0; found == null && list != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                found = find(window, text);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the shown view with the given text, or the nearest of its parents that takes taps. */
    static void tap(String text) throws Exception {
        View view = withText(text);
        assertTrue(text, view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /** The first view of the given type under root. */
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
