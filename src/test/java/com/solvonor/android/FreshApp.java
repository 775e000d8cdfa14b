package com.solvonor.android;

import com.solvonor.android.data.db.WizndbFactory;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;

import remotes.data.persist.AppSettingsFileStore;
import sun.misc.Unsafe;

/**
 * Robolectric runs the tests of a JVM in one class loader, so the app's static state would outlive
 * a test, while a freshly started app has none. Before each test's Application is made, this puts
 * the cache, the settings read from the phone's file, the database helper, the cloud channel's
 * "states given" mark and the event bus back to a new process's state, and resets the local-loop
 * channel as the app does on a network change (the hubs' LAN reachability is gone).
 * Robolectric finds it through META-INF/services.
 */
public final class FreshApp implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            for (Field field : MemCache.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() != MemCache.class) {
                    field.setAccessible(true);
                    Object value = field.get(null);
                    if (value instanceof Map) {
                        ((Map<?, ?>) value).clear();
                    } else if (value instanceof Collection && Modifier.isFinal(field.getModifiers())) { // a list read from the database (var) goes back to null
                        ((Collection<?>) value).clear();
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    } else if (!field.getType().isPrimitive()) {
                        field.set(null, null);
                    }
                }
            }
            Field unsafe = Unsafe.class.getDeclaredField("theUnsafe"); // made, the settings' holder has read the phone's file
            unsafe.setAccessible(true);
            if (!((Unsafe) unsafe.get(null)).shouldBeInitialized(AppSettingsFileStore.class)) { // not made yet: making it needs an app
                Field settings = AppSettingsFileStore.class.getDeclaredField("cachedAppSettings");
                settings.setAccessible(true);
                settings.set(null, null);
            }
            Field db = WizndbFactory.class.getDeclaredField("mInstance");
            db.setAccessible(true);
            db.set(null, null);
            Field channel = LocalLoopChannel.class.getDeclaredField("mInstance");
            channel.setAccessible(true);
            if (channel.get(null) != null) { // the channel's threads stay, as the app's own reset keeps them
                ((LocalLoopChannel) channel.get(null)).reset();
            }
            HubInfoHolder.reset();
            UdpChannel.setAppsStateInitialized(false);
            Field bus = EventBus.class.getDeclaredField("defaultInstance"); // the old screens stay subscribed to the old one
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
