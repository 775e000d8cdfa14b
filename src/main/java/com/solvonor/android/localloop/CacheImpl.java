/*
 * Keeps key/value pairs in a HashMap owned by a shared instance from getInstance; store(key,
 * value) puts an entry and remove(key) deletes it, while the other Cache methods here leave the
 * map untouched.
 */
package com.solvonor.android.localloop;

import com.solvonor.android.localloop.utils.Cache;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class CacheImpl implements Cache {
    private HashMap<Object, Object> store;
    /**
     * Created eagerly when the class loads; the constructor stays public, so any instance made
     * with new gets its own separate map.
     */
    private static  CacheImpl instance = new CacheImpl();

    public CacheImpl(){
        // Starts with capacity 0; HashMap allocates its table on the first put.
        store = new HashMap<>(0);
    }

    public static CacheImpl getInstance() {
        return instance;
    }

    @Override
    public void store(String key, String value) {
        // A second store with the same key replaces the earlier value.
        store.put(key, value);
    }

    @Override
    public void store(String key, String value, long timeout, TimeUnit unit) {
    }

    @Override
    public void storePrimitive(String key, long value, long timeout, TimeUnit unit) {
    }

    @Override
    public void storePrimitive(String key, byte value, long timeout, TimeUnit unit) {
    }

    @Override
    public void storePrimitive(String key, int value, long timeout, TimeUnit unit) {
    }

    @Override
    public void storeInSet(String key, Object value) {
    }

    @Override
    public Object getValue(String key) {
        return null;
    }

    @Override
    public Object getPrimitiveValue(String key) {
        return null;
    }

    @Override
    public Set<Object> getMembersOfSet(String key) {
        return null;
    }

    @Override
    public Set<Object> getAttribs(byte[] data) {
        return null;
    }

    @Override
    public void remove(String key) {
        // Removing a key that is not present does nothing.
        store.remove(key);
    }

    @Override
    public void removeInSet(String key, Object value) {
    }

    @Override
    public Long incrementValue(String key) {
        return null;
    }

    @Override
    public Long decrementValue(String key) {
        return null;
    }
}
