package com.solvonor.android.fragments;

import android.view.View;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.activities.BaseLoggedInActivity;

/**
 * Base of the app's fragments: reaches the hosting screen and shows messages through it.
 */
public class BaseFragment extends Fragment {

    /**
     * Null while the fragment is not attached to one of the app's screens.
     */
    public BaseActivity getBaseActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseActivity ? (BaseActivity) activity : null;
    }

    public BaseLoggedInActivity getBaseLoggedInActivity() {
        FragmentActivity activity = getActivity();
        return activity instanceof BaseLoggedInActivity ? (BaseLoggedInActivity) activity : null;
    }

    public void showCrouton(CharSequence msg) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showCrouton(msg);
        }
    }

    public void showCrouton(@StringRes int msg) {
        showCrouton(getString(msg));
    }

    public void showCrouton(CharSequence msg, String actionLabel, View.OnClickListener action) {
        BaseActivity activity = getBaseActivity();
        if (activity != null) {
            activity.showCrouton(msg, actionLabel, action);
        }
    }

    public Snackbar showCroutonIndefinite(CharSequence msg) {
        BaseActivity activity = getBaseActivity();
        return activity != null ? activity.showCroutonIndefinite(msg) : null;
    }

    /**
     * Fragments with unsaved changes return false and tell the user how to leave.
     */
    public boolean canNavigateBack() {
        return true;
    }

    /**
     * True, with a message, when the user may only look at the selected place.
     */
    public boolean isReadOnly() {
        BaseActivity activity = getBaseActivity();
        return activity != null && activity.isReadOnly();
    }
}
