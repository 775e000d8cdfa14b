/*
 * Stand-in for Google Play services on the phone (not the real one), for the app's Firebase
 * Cloud Messaging library and its Google sign-in: it issues the app's push token when the library
 * asks for one, delivers push messages to the app as Play services does, starts the messaging
 * service that the library starts for them, as Android would, and signs the app out of Google
 * when asked; for the location stand-in (stubs/java com.google.android.gms.location), it tells the
 * app's fences that the phone crossed (moveTo). Not part of the app.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.app.PendingIntent;
import android.location.Location;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.app.Service;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.GetServiceRequest;
import com.google.android.gms.common.internal.IGmsCallbacks;
import com.google.android.gms.common.internal.IGmsServiceBroker;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

public final class PlayServices implements Handler.Callback {
    private static final String PACKAGE = "com.google.android.gms";
    private static final String STORE = "com.android.vending";
    private static final String REGISTER = "com.google.android.c2dm.intent.REGISTER";
    private static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    private static final String SIGN_IN = "com.google.android.gms.auth.api.signin.service.START";
    private static final String SIGN_IN_SERVICE = "com.google.android.gms.auth.api.signin.internal.ISignInService";
    private static final String SIGN_IN_CALLBACKS = "com.google.android.gms.auth.api.signin.internal.ISignInCallbacks";
    /** ISignInService.signOut and ISignInCallbacks.onSignOut */
    private static final int SIGN_OUT = 102;

    private Application app;
    private final String token;
    private final Set<Intent> started = Collections.newSetFromMap(new IdentityHashMap<>());
    private int messages;
    private Location at;
    private int signOuts;

    private PlayServices() {
        byte[] random = new byte[24];
        new SecureRandom().nextBytes(random);
        token = Base64.getUrlEncoder().withoutPadding().encodeToString(random);
    }

    /**
     * Puts Play services and the Play Store on the phone before the app starts, as on a phone,
     * where they are there first (the test runs with a lazily created app, which this then
     * creates): the version that the app's libraries are built for, signed with the certificate
     * that the libraries know as Google's, Play services holding the permission to send the app
     * its messages. The messaging library asks for its token through a messenger that it binds,
     * and Google sign-in binds its service through Play services' broker.
     */
    public static PlayServices install() {
        Context phone = ActivityThread.currentActivityThread().getSystemContext();
        Signature google = new Signature(googleCertificate());
        for (String name : new String[]{PACKAGE, STORE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            info.versionCode = GooglePlayServicesUtilLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = name;
            info.signatures = new Signature[]{google};
            if (name.equals(PACKAGE)) {
                info.requestedPermissions = new String[]{"com.google.android.c2dm.permission.SEND"};
                info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
            }
            shadowOf(phone.getPackageManager()).installPackage(info);
        }
        PlayServices playServices = new PlayServices();
        GeofencingClient.FENCES.clear();
        serve(REGISTER, new Messenger(new Handler(Looper.getMainLooper(), playServices)).getBinder());
        serve(SIGN_IN, playServices.broker());
        Application app = playServices.app = RuntimeEnvironment.getApplication();
        // the library binds its messaging service to hand it a message of normal priority
        Intent bind = new Intent(MESSAGING_EVENT).setPackage(app.getPackageName());
        Class<? extends Service> type = messagingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, type),
                Robolectric.buildService(type, bind).create().get().onBind(bind));
        return playServices;
    }

    /**
     * Play services' service for this action: what an app that binds it gets. Set before the app
     * exists (the messaging library asks for a token as the app starts), on Robolectric's
     * instrumentation, to which ShadowApplication's method of the same name passes it on.
     */
    private static void serve(String action, IBinder service) {
        try {
            Method serve = ShadowInstrumentation.class.getDeclaredMethod("setComponentNameAndServiceForBindServiceForIntent",
                    Intent.class, ComponentName.class, IBinder.class);
            serve.setAccessible(true);
            serve.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()), new Intent(action).setPackage(PACKAGE),
                    new ComponentName(PACKAGE, action), service);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The certificate that Google signs Play services with, as the library that checks it keeps it
     * (play-services-basement's list of Google's certificates, the first).
     */
    private static byte[] googleCertificate() {
        try {
            Field certificates = Class.forName("com.google.android.gms.common.zzl").getDeclaredField("zza");
            certificates.setAccessible(true);
            Object first = ((Object[]) certificates.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzi").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A request on the messaging library's messenger: a token request (its "data") is answered
     * with this app's token (or its deletion), a one-way message (a message's acknowledgement) with
     * "ack".
     */
    @Override
    public boolean handleMessage(Message request) {
        Bundle answer = new Bundle();
        Bundle data = request.getData().getBundle("data");
        if (request.getData().getBoolean("oneWay")) {
            answer.putBoolean("ack", true);
        } else if (data.containsKey("delete")) {
            Bundle registration = new Bundle();
            registration.putString("unregistered", app.getPackageName());
            answer.putBundle("data", registration);
        } else {
            Bundle registration = new Bundle();
            registration.putString("registration_id", data.getString("appid") + ":" + token);
            answer.putBundle("data", registration);
        }
        Message reply = Message.obtain();
        reply.arg1 = request.arg1;
        reply.setData(answer);
        try {
            request.replyTo.send(reply);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /**
     * Play services' broker: it hands a client its service, here Google sign-in's, which signs the
     * app out of Google and answers with success.
     */
    private IBinder broker() {
        Binder signIn = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                if (code != SIGN_OUT) {
                    return super.onTransact(code, data, reply, flags);
                }
                data.enforceInterface(SIGN_IN_SERVICE);
                IBinder callbacks = data.readStrongBinder();
                signOuts++;
                Parcel result = Parcel.obtain();
                result.writeInterfaceToken(SIGN_IN_CALLBACKS);
                result.writeInt(1);
                Status.RESULT_SUCCESS.writeToParcel(result, 0);
                callbacks.transact(SIGN_OUT, result, null, IBinder.FLAG_ONEWAY);
                result.recycle();
                return true;
            }
        };
        signIn.attachInterface(null, SIGN_IN_SERVICE);
        return new IGmsServiceBroker.Stub() {
            @Override
            public void getService(IGmsCallbacks callbacks, GetServiceRequest request) throws RemoteException {
                callbacks.onPostInitComplete(ConnectionResult.SUCCESS, signIn, null);
            }
        };
    }

    /**
     * How often the app signed out of Google.
     */
    public int signOuts() {
        return signOuts;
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
        java.util.List<Intent> intents = null;
        while (intents == null) {
            try {
                intents = shadowOf(app).getAllStartedServices();
            } catch (java.util.ConcurrentModificationException e) {
                // an app thread started a service while the list was read: read it again
            }
        }
        for (Intent intent : intents) {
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
