package com.solvonor.android.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * A fragment that receives its onEventMainThread(Events.X) calls for its whole life, also while
 * another screen covers it.
 */
public class AlwaysListeningEventBusFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a fragment without event methods has nothing to receive
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
