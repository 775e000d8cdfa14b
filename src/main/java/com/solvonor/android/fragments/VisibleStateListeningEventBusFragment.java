package com.solvonor.android.fragments;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

/**
 * A fragment that receives its onEventMainThread(Events.X) calls while it is resumed, that is
 * while the user sees it.
 */
public class VisibleStateListeningEventBusFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            // a fragment without event methods has nothing to receive
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }
}
