package com.solvonor.android.localloop.utils;

import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * A key-value store of strings, primitives and sets, some entries with a time to live.
 */
public interface Cache {

    void store(String key, String value);

    void store(String key, String value, long timeout, TimeUnit unit);

    void storePrimitive(String key, long value, long timeout, TimeUnit unit);

    void storePrimitive(String key, byte value, long timeout, TimeUnit unit);

    void storePrimitive(String key, int value, long timeout, TimeUnit unit);

    void storeInSet(String key, Object value);

    Object getValue(String key);

    Object getPrimitiveValue(String key);

    Set<Object> getMembersOfSet(String key);

    Set<Object> getAttribs(byte[] data);

    void remove(String key);

    void removeInSet(String key, Object value);

    Long incrementValue(String key);

    Long decrementValue(String key);
}
