package com.solvonor.android;

import com.solvonor.android.data.db.WizndbFactory;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.localloop.LocalLoopChannel;
import com.solvonor.android.utils.MemCache;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ExecutorService;

/**
 * Robolectric runs the tests of a JVM in one class loader, so the app's static state would outlive
 * a test, while a freshly started app has none. Before each test's Application is made, this puts
 * the cache, the database helper and the local-loop channel (LAN reachability of the hubs) back to
 * a new process's state. Robolectric finds it through META-INF/services.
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
                    } else if (value instanceof Collection) {
                        ((Collection<?>) value).clear();
                    } else if (field.getType() == boolean.class) {
                        field.setBoolean(null, false);
                    } else if (!field.getType().isPrimitive()) {
                        field.set(null, null);
                    }
                }
            }
            forget(WizndbFactory.class, "mInstance");
            LocalLoopChannel channel = (LocalLoopChannel) forget(LocalLoopChannel.class, "mInstance");
            if (channel != null) {
                channel.reset();
                for (Field field : LocalLoopChannel.class.getDeclaredFields()) { // the old channel's threads end
                    field.setAccessible(true);
                    Object value = Modifier.isStatic(field.getModifiers()) ? null : field.get(channel);
                    if (value instanceof ExecutorService) {
                        ((ExecutorService) value).shutdownNow();
                    } else if (value instanceof Thread) {
                        ((Thread) value).interrupt();
                    } else if (value instanceof Timer) {
                        ((Timer) value).cancel();
                    }
                }
            }
            HubInfoHolder.reset();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Empties the given static field, returning what it held. */
    private static Object forget(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }
}
