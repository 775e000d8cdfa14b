/*
 * Builds the settings card for a tag node. It inflates the card's layout into a given container
 * and fills the operating-mode radio buttons and the presence checkbox from MemCache. It then
 * turns user changes into commands. The presence checkbox drives togglePresenceApp, which sends a
 * NODE_TOGGLE over UdpChannel for app id 4 and records the outcome in isPresenceEnabled. The radio
 * buttons drive onUsageChange, which stores the chosen mode in the personalization data of apps 1
 * and 2, persists it, queues a TagPersonalizationJob and finishes the hosting activity. Binding
 * must finish in the constructor before any handler runs, because the handlers read the bound
 * views.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.norletra.android.R;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.jobs.EgluWorker;
import com.solvonor.android.jobs.TagPersonalizationJob;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.ServerUtils;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class TagSpecificCard {

    @BindView(R.id.enablePresenceCheckBox)
    CheckBox enablePresenceCheckBox;
    @BindView(R.id.staticRadioButton)
    RadioButton staticRadioButton;
    @BindView(R.id.mobileRadioButton)
    RadioButton mobileRadioButton;
    @BindView(R.id.othersTextView)
    TextView othersLabelTextView;
    /**
     * Held weakly so the card does not keep its context alive; getActivity and the toast in
     * onUsageChange read it through get().
     */
    private final WeakReference<Context> contextRef;
    private final NodeApp nodeApp;
    /**
     * Last presence state the card knows of. bindView sets it from the cached app 4, and it
     * changes only after a UDP command is sent without an exception. togglePresenceApp compares it
     * with the checkbox to tell real changes from no-ops.
     */
    private boolean isPresenceEnabled;

    /**
     * Returns null once the context has been collected, and throws ClassCastException if the
     * context passed in was not a BaseActivity.
     */
    private BaseActivity getActivity() {
        return (BaseActivity) contextRef.get();
    }

    public TagSpecificCard(NodeApp nodeApp, final LinearLayout containerViewGroup, Context context) {
        this.nodeApp = nodeApp;
        this.contextRef = new WeakReference<>(context);
        // With attachToRoot true, inflate returns the container itself, so ButterKnife looks up
        // the ids across the whole container and not only in the new card.
        LayoutInflater inflater = LayoutInflater.from(containerViewGroup.getContext());
        View cardView = inflater.inflate(R.layout.include_tag_device_settings,
                containerViewGroup,
                true);
        ButterKnife.bind(this, cardView);
        bindView();
    }

    private void bindView() {
        // The mode is stored on app 2's personalization data; a missing flag counts as false, so a
        // tag with no stored mode starts in mobile mode.
        Boolean shouldShow = getStaticAppPersonalizationData().getShouldShowInUi();
        if (shouldShow == null) {
            shouldShow = false;
        }
        staticRadioButton.setChecked(shouldShow, false);
        mobileRadioButton.setChecked(!shouldShow, false);
        // Only T_1 tags use the presence checkbox, and it is enabled only in mobile mode; other
        // types hide both the checkbox and its label.
        if(nodeApp.getReleaseNodeType() == ReleasedNodeType.T_1){
            enablePresenceCheckBox.setEnabled(!shouldShow);
            mobileRadioButton.setText(R.string.tag_operating_mode_static_label);
        }
        else{
            mobileRadioButton.setText(R.string.tag2_operating_mode_static_label);
            enablePresenceCheckBox.setVisibility(View.GONE);
            othersLabelTextView.setVisibility(View.GONE);
        }
        MemCache memCache = MemCache.INSTANCE;
        // Presence lives in app 4 of the same hub and node short id; if that app is not cached,
        // the checkbox is hidden and isPresenceEnabled keeps its default of false.
        NodeApp nodeApp = memCache.getApp(this.nodeApp.getHubId(), this.nodeApp.getNodeShortId(), (byte) 4);

        if (nodeApp != null) {
            if (nodeApp.isOn()) {
                enablePresenceCheckBox.setChecked(true, false);
                isPresenceEnabled = true;
            } else {
                enablePresenceCheckBox.setChecked(false, false);
                isPresenceEnabled = false;
            }
        }
        else {
            enablePresenceCheckBox.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.enablePresenceCheckBox)
    void togglePresenceApp() {
        // Acts only when the checkbox disagrees with isPresenceEnabled, e.g. flag true with the
        // box unchecked gives a disable; a change that already matches the flag sends nothing.
        if (isPresenceEnabled && !enablePresenceCheckBox.isChecked()) {
            disablePresence();
        } else {
            if (!isPresenceEnabled && enablePresenceCheckBox.isChecked()) {
                enablePresence();
            }
        }
    }

    private void disablePresence() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hubid", nodeApp.getHubId());
        params.put("nodeid", nodeApp.getNodeId());
        params.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        // App id 4 matches the app looked up in bindView; operation 0 asks for it to be turned
        // off.
        params.put("appid", String.valueOf(4));
        params.put("operation", String.valueOf(0));
        try {
            UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.NODE_TOGGLE);
            // Updated only after sendCommand returns; on an exception the flag keeps its old value
            // and a Notify event carries the message instead.
            isPresenceEnabled = false;
        } catch (Exception e) {
            EventBus.getDefault().post(new Events.Notify("Could not disable presence"));
        }
    }

    private void enablePresence() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("hubid", nodeApp.getHubId());
        params.put("nodeid", nodeApp.getNodeId());
        params.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        params.put("appid", String.valueOf(4));
        // Same request as disablePresence except for operation 1.
        params.put("operation", String.valueOf(1));
        try {
            UdpChannel.sendCommand(params, UdpChannel.AppMsgConstants.AppMsgType.NODE_TOGGLE);
            isPresenceEnabled = true;
        } catch (Exception e) {
            EventBus.getDefault().post(new Events.Notify("Could not enable presence"));
        }
    }

    private PersonalizationData getMobileAppPersonalizationData() {
        MemCache memCache = MemCache.INSTANCE;
        PersonalizationData data = memCache.getPersonalizationData(nodeApp.getHubId(), nodeApp.getNodeShortId(), (byte) 1);
        // Falls back to a new PersonalizationData bound to this node and app 1, so callers never
        // receive null.
        if (data == null) {
            data = new PersonalizationData();
            data.withApp(nodeApp, (byte) 1);
        }
        return data;
    }

    private PersonalizationData getStaticAppPersonalizationData() {
        MemCache memCache = MemCache.INSTANCE;
        PersonalizationData data = memCache.getPersonalizationData(nodeApp.getHubId(), nodeApp.getNodeShortId(), (byte) 2);
        // Same fallback for app 2, whose shouldShowInUi flag is the mode read by bindView.
        if (data == null) {
            data = new PersonalizationData();
            data.withApp(nodeApp, (byte) 2);
        }
        return data;
    }

    private void setTagModeOperation(boolean shouldBeStatic) {
        if(shouldBeStatic){
            EventLogger.clog("om_door_sensor");
        }else{
            EventLogger.clog("om_mobile_tag");
        }
        PersonalizationData staticData = getStaticAppPersonalizationData();
        // The two flags are always set as opposites, so exactly one of apps 1 and 2 is marked to
        // show.
        staticData.setShouldShowInUi(shouldBeStatic);
        PersonalizationData mobileData = getMobileAppPersonalizationData();
        mobileData.setShouldShowInUi(!shouldBeStatic);
        // Leaving static mode also turns the cached app 2 off over UDP; a failure there is only
        // printed and the mode change still goes ahead.
        if (!shouldBeStatic) {
            MemCache mc = MemCache.INSTANCE;
            NodeApp tagApp = mc.getApp(nodeApp.getHubId(), nodeApp.getNodeShortId(), (byte) 2);
            try {
                ServerUtils.INSTANCE.toggleNodeByUdp(tagApp, 0, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both records are saved in one call before the server job is queued.
        DbUtils.updateInDb(new PersonalizationData[]{staticData, mobileData});
        // Unique work named tag_om_ plus the node key with REPLACE means a second quick change
        // replaces a pending job, so only the latest mode is sent.
        WorkManager.getInstance().enqueueUniqueWork("tag_om_" + nodeApp.getKey(), ExistingWorkPolicy.REPLACE, EgluWorker.iNetWorkRequest(TagPersonalizationJob.class, TagPersonalizationJob.createInputData(nodeApp.getHubId(), nodeApp.getNodeShortId(), shouldBeStatic)));
        EventBus.getDefault().post(new Events.OperationModeUpdated());
    }

    @OnCheckedChanged({R.id.staticRadioButton, R.id.mobileRadioButton})
    void onUsageChange() {
        // The branch depends only on the static button's state, so it is the same whichever button
        // fired the callback.
        if (staticRadioButton.isChecked()) {
            enablePresenceCheckBox.setEnabled(false);
            setTagModeOperation(true);
            // Static mode turns presence off: the checkbox is unchecked and the disable command is
            // sent directly.
            if(isPresenceEnabled){
                enablePresenceCheckBox.setChecked(false,false);
                disablePresence();
            }
        } else {
            enablePresenceCheckBox.setEnabled(true);
            setTagModeOperation(false);
        }
        Toast.makeText(contextRef.get(), "Changed operating mode", Toast.LENGTH_LONG).show();
        // The activity is finished after every mode change, in both branches.
        getActivity().finish();
    }
}
