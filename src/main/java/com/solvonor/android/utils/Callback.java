package com.solvonor.android.utils;

/**
 * Told how a background job ended: success with its result, or failure with what is known.
 */
public interface Callback {
    void success(Object result);

    void failure(Object result);
}
