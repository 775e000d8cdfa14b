/*
 * Stand-in for the phone that runs the app: Robolectric plays Android. Not part of the app.
 *
 * Starts the cloud stand-in, then the app as Android starts it: the Application, then the
 * launcher activity that the manifest names, following the screens each one starts until one
 * stays. Prints the visible texts of that first screen (and saves a screenshot where this
 * machine has Robolectric's native graphics, x86_64). With -Dapp.email and -Dapp.password it then
 * signs in on the sign-in screen and prints the screen that follows.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norletra.android.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudStandIn;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON) // Play services is on the phone before the app starts
public class StartApp {
    private static PlayServices playServices;

    public static void main(String[] args) throws Exception {
        String arch = System.getProperty("os.arch");
        if ("amd64".equals(arch) || "x86_64".equals(arch)) {
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        }
        CloudStandIn cloud = CloudStandIn.start();
        Result result;
        try {
            result = JUnitCore.runClasses(StartApp.class);
        } finally {
            cloud.stop();
        }
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        playServices = PlayServices.install();
        FeatureModules.install(RuntimeEnvironment.getApplication(), "yalesupport");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = follow(launch);
        print(screen);
        String email = System.getProperty("app.email", "");
        if (!email.isEmpty() && screen.findViewById(R.id.getStartedButton) != null) {
            screen.findViewById(R.id.getStartedButton).performClick();
            screen = follow(shadowOf(screen).getNextStartedActivity());
            print(screen);
        }
        if (!email.isEmpty() && screen.findViewById(R.id.signInButton) != null) {
            ((EditText) screen.findViewById(R.id.emailEditText)).setText(email);
            ((EditText) screen.findViewById(R.id.passwordEditText)).setText(System.getProperty("app.password", ""));
            screen.findViewById(R.id.signInButton).performClick();
            Intent next = waitForNext(screen);
            screen = next == null ? screen : follow(next);
            print(screen);
        }
    }

    /** Starts the activity of the intent and every activity it starts while it finishes. */
    private static Activity follow(Intent intent) throws Exception {
        while (true) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle(500);
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (!activity.isFinishing() || next == null) {
                return activity;
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static Intent waitForNext(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle(100);
        }
        idle(500);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            playServices.startMessagingServices();
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    private static void print(Activity activity) throws Exception {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : texts) {
            System.out.println("  " + text);
        }
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("  (screenshot " + out.getPath() + ")");
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = view instanceof EditText && ((EditText) view).getText().length() == 0
                    ? ((EditText) view).getHint() : ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
