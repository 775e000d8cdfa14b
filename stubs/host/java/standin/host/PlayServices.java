/*
 * Stand-in for Google Play services on the phone (not the real one), for the app's Firebase
 * Cloud Messaging library: it issues the app's push token when the library asks for one, delivers
 * push messages to the app as Play services does, and starts the messaging service that the
 * library starts for them, as Android would; for the location stand-in (stubs/java
 * com.google.android.gms.location), it tells the app's fences that the phone crossed
 * (moveTo). Not part of the app.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.app.PendingIntent;
import android.location.Location;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.app.Service;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class PlayServices extends BroadcastReceiver {
    private static final String PACKAGE = "com.google.android.gms";
    private static final String TOKEN_REQUEST = "com.google.iid.TOKEN_REQUEST";
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    private Application app;
    private final String token;
    private final Set<Intent> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private int messages;
    private Location at;

    private PlayServices() {
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        token = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
    }

    /**
     * Puts Play services on the phone before the app starts, as on a phone, where it is there
     * first (the test runs with a lazily created app, which this then creates): a version that the
     * library asks through an intent with a reply messenger, holding the permission to send the
     * app its messages.
     */
    public static PlayServices install() {
        Context phone = ActivityThread.currentActivityThread().getSystemContext();
        PackageInfo gms = new PackageInfo();
        gms.packageName = PACKAGE;
        gms.versionCode = 11_000_000;
        gms.applicationInfo = new ApplicationInfo();
        gms.applicationInfo.packageName = PACKAGE;
        gms.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
        gms.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        shadowOf(phone.getPackageManager()).installPackage(gms);
        PlayServices playServices = new PlayServices();
        GeofencingClient.FENCES.clear();
        phone.registerReceiver(playServices, new IntentFilter(TOKEN_REQUEST));
        Application app = playServices.app = RuntimeEnvironment.getApplication();
        // the library binds its messaging service to hand it a message of normal priority
        Intent bind = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName());
        Class<? extends Service> type = messagingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type),
                Robolectric.buildService(type, bind).create().get().onBind(bind));
        return playServices;
    }

    /**
     * A token request ("kid" names it) is answered on its messenger with this app's token.
     */
    @Override
    public void onReceive(Context context, Intent request) {
        Messenger replyTo = request.getParcelableExtra("google.messenger");
        String kid = request.getStringExtra("kid");
        if (replyTo == null || kid == null) {
            return;
        }
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        if (request.hasExtra("delete")) {
            registration.putExtra("unregistered", app.getPackageName());
        } else {
            registration.putExtra("registration_id", kid + ":" + request.getStringExtra("appid") + ":" + token);
        }
        Message reply = Message.obtain();
        reply.obj = registration;
        try {
            replyTo.send(reply);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delivers a push message with this data to the app, as Play services does.
     */
    public void deliver(Map<String, String> data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        for (Map.Entry<String, String> e : data.entrySet()) {
            message.putExtra(e.getKey(), e.getValue());
        }
        message.putExtra("from", app.getString(app.getResources().getIdentifier("gcm_defaultSenderId", "string", app.getPackageName())));
        message.putExtra("google.message_id", "0:" + System.currentTimeMillis() + "%" + ++messages);
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The phone is at this place now: each fence that it entered or left since the last place
     * (at first, outside every fence) and that asks for that transition is told to its intent,
     * as Play services does.
     */
    public void moveTo(double latitude, double longitude) throws PendingIntent.CanceledException {
        Location now = new Location("fused");
        now.setLatitude(latitude);
        now.setLongitude(longitude);
        for (GeofencingClient.Registered registered : GeofencingClient.FENCES.values()) {
            boolean was = at != null && inside(registered.fence, at);
            boolean is = inside(registered.fence, now);
            int transition = is && !was ? Geofence.GEOFENCE_TRANSITION_ENTER : was && !is ? Geofence.GEOFENCE_TRANSITION_EXIT : 0;
            if ((transition & registered.fence.getTransitionTypes()) != 0) {
                registered.intent.send(app, 0, new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                        .putExtra(GeofencingEvent.EXTRA_FENCES, new String[]{registered.fence.getRequestId()})
                        .putExtra(GeofencingEvent.EXTRA_LOCATION, now));
            }
        }
        at = now;
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean inside(Geofence fence, Location place) {
        float[] metres = new float[1];
        Location.distanceBetween(fence.getLatitude(), fence.getLongitude(), place.getLatitude(), place.getLongitude(), metres);
        return metres[0] <= fence.getRadius();
    }

    /**
     * Starts, as Android does, each messaging service that the app's library asked to start since
     * the last call (a message, or a new token); returns how many.
     */
    public int startMessagingServices() {
        int count = 0;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (!MESSAGING_EVENT.equals(intent.getAction()) || !started.add(intent)) {
                continue;
            }
            Class<? extends Service> type = messagingService(app);
            Robolectric.buildService(type, intent.setComponent(new ComponentName(app, type))).create().startCommand(0, ++count);
        }
        return count;
    }

    /**
     * The app's service for messaging events, as its manifest names it.
     */
    private static Class<? extends Service> messagingService(Application app) {
        ResolveInfo service = app.getPackageManager().resolveService(new Intent(MESSAGING_EVENT).setPackage(app.getPackageName()), 0);
        try {
            return Class.forName(service.serviceInfo.name).asSubclass(Service.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
