/*
 * Loads the user profile on a background thread through AccountUtils and keeps the result. On
 * restart, a kept profile is delivered at once, and a new load runs only when content has changed
 * or nothing is kept.
 */
package com.solvonor.android.activities.utils;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

public class UserProfileLoader extends AsyncTaskLoader<AccountUtils.UserProfile> {

    private AccountUtils.UserProfile profile;

    public UserProfileLoader(Context context) {
        super(context);
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (profile != null) {
            profile = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (profile != null) {
            deliverResult(profile);
        }
        // A fresh load runs even after a kept profile was delivered, if a content change was
        // flagged.
        if (takeContentChanged() || profile == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void deliverResult(AccountUtils.UserProfile data) {
        // The result is kept even while the loader is stopped, but it is passed on only when the
        // loader is started.
        this.profile = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public AccountUtils.UserProfile loadInBackground() {
        return AccountUtils.getUserProfile(getContext());
    }
}
