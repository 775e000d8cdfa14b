/*
 * A card showing a mesh node's routing state: its parent id, whether it acts as a repeater, and a
 * table of up to four parent links with their signal strength. All values come from the
 * RoutingInfo cached in MemCache for the node's hub. The constructor inflates the layout, binds
 * views, fills them through refresh(), and sends a GET_ROUTING_INFO request when the cache is
 * empty. The heading click re-sends that request, and toggling the checkbox sends SET_ROUTER.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.RoutingInfo;
import com.solvonor.android.receivers.UdpChannel;
import com.solvonor.android.utils.MemCache;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

public class AdvancedSettingsCard implements PluggableView {

    private final NodeApp nodeApp;


    @BindView(R.id.usesAsRepeaterCheckBox)
    CheckBox useAsRepeaterCheckbox;


    @BindView(R.id.masterNodeInfoTextView)
    TextView masterNodeInfoTextView;

    @BindView(R.id.parentId1)
    TextView parentId1;

    @BindView(R.id.parentId2)
    TextView parentId2;

    @BindView(R.id.parentId3)
    TextView parentId3;

    @BindView(R.id.parentId4)
    TextView parentId4;

    @BindView(R.id.parent1Rssi)
    TextView parent1Rssi;

    @BindView(R.id.parent2Rssi)
    TextView parent2Rssi;

    @BindView(R.id.parent3Rssi)
    TextView parent3Rssi;

    @BindView(R.id.parent4Rssi)
    TextView parent4Rssi;

    @BindView(R.id.timeSince)
    TextView timeSinceTextView;


    /**
     * Held weakly so the card does not keep its screen alive; getActivity() casts it to
     * BaseActivity.
     */
    private final WeakReference<Context> contextRef;

    public AdvancedSettingsCard(final NodeApp nodeApp, final LinearLayout rootView, Context context) {
        this.nodeApp = nodeApp;
        contextRef = new WeakReference<>(context);

        final View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.include_advanced_routing_card, rootView, true);
        ButterKnife.bind(this, view);
        bindView();
        // Runs after bindView, so the cached data shows first and a fetch is requested only when
        // nothing is cached.
        fetchRoutingInfoIfRequired();
    }

    private void bindView() {
        useAsRepeaterCheckbox.setEnabled(nodeApp.isPoweredNode());
        refresh();
    }


    private void fetchRoutingInfoIfRequired() {
        RoutingInfo info = MemCache.INSTANCE.getRoutingInfoMap(nodeApp.getHubId());
        if (info == null) {
            fetchRoutingInfo();
        }
    }


    private BaseActivity getActivity() {
        return (BaseActivity) contextRef.get();
    }

    /**
     * Looks up this node's parent in the child-to-parent map. If routers has that parent as a key,
     * returns the mapped router id; otherwise returns the parent id itself, or 0 when there is no
     * cache or no parent.
     */
    private int getMasterNodeId() {
        RoutingInfo info = MemCache.INSTANCE.getRoutingInfoMap(nodeApp.getHubId());
        if (info == null) return 0;

        if (nodeApp.getHubId().equals(info.getHubId())) {
            HashMap<Integer, Integer> routers = info.getRouters();
            Integer parentId = info.getChildParentsMap().get(nodeApp.getNodeShortId());
            if (routers != null && routers.containsKey(parentId)) {
                return routers.get(parentId);
            } else {
                return parentId == null ? 0 : parentId;
            }
        }

        return 0;
    }

    /**
     * A node counts as a repeater when its short id appears among the values of the routers map.
     */
    private boolean isRepeater() {
        RoutingInfo info = MemCache.INSTANCE.getRoutingInfoMap(nodeApp.getHubId());
        if (info == null) return false;

        if (nodeApp.getHubId().equals(info.getHubId())) {
            HashMap<Integer, Integer> routers = info.getRouters();
            return routers != null && routers.values().contains(nodeApp.getNodeShortId());
        }

        return false;
    }

    private void updateRssiTable() {
        RoutingInfo routingInfoMap = MemCache.INSTANCE.getRoutingInfoMap(nodeApp.getHubId());
        if (routingInfoMap == null) return;

        if (nodeApp.getHubId().equals(routingInfoMap.getHubId())) {

            // Parents are held in a LinkedHashMap, so rows follow insertion order. Only the first
            // four fill the table, and any further parents are skipped.
            LinkedHashMap<Integer, Integer> parentsMap = routingInfoMap.getRssiMap().get(nodeApp.getNodeShortId());
            if (parentsMap != null) {
                int i = 0;
                Set<Integer> parents = parentsMap.keySet();
                for (Integer parentId : parents) {
                    TextView masterIdTV = null;
                    TextView rssiTV = null;
                    if (i == 0) {
                        masterIdTV = parentId1;
                        rssiTV = parent1Rssi;
                    } else if (i == 1) {
                        masterIdTV = parentId2;
                        rssiTV = parent2Rssi;
                    } else if (i == 2) {
                        masterIdTV = parentId3;
                        rssiTV = parent3Rssi;
                    } else if (i == 3) {
                        masterIdTV = parentId4;
                        rssiTV = parent4Rssi;
                    }

                    if (masterIdTV != null) {
                        if (routingInfoMap.getRouters() != null && routingInfoMap.getRouters().containsKey(parentId)) {
                            Integer routerId = routingInfoMap.getRouters().get(parentId);
                            if (routerId == nodeApp.getNodeShortId()) {
                                masterIdTV.setText("SELF");
                                rssiTV.setText("-NA-");
                            } else {
                                masterIdTV.setText(Html.fromHtml("<b>" + routerId + "</b>" + " (" + parentId + ")"));
                                // Shifts the signal reading by 110 and clamps at 0, so -70 shows
                                // 40 and -120 shows 0.
                                rssiTV.setText(String.valueOf(Math.max(0, parentsMap.get(parentId) + 110)));
                            }
                        } else {
                            // A parent missing from routers shows dashes instead of an id.
                            masterIdTV.setText("-");
                            rssiTV.setText("-");
                        }

                    }

                    i++;
                }

            }

            // Shows the cache's last-modified time as relative text with minute resolution,
            // switching to a date after one week.
            timeSinceTextView.setText(DateUtils.getRelativeDateTimeString(App.getInstance(), routingInfoMap.getLastModifiedAt().getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
        }
    }

    /**
     * Sends the node's short id as a string together with the hub id. A failed send is printed
     * and reported with a crouton instead of "Sent refetch request".
     */
    @OnClick(R.id.heading)
    void fetchRoutingInfo() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        map.put("hubid", nodeApp.getHubId());
        try {
            UdpChannel.sendCommand(map, UdpChannel.AppMsgConstants.AppMsgType.GET_ROUTING_INFO);
            getActivity().showCrouton("Sent refetch request");
        } catch (Exception e) {
            e.printStackTrace();
            getActivity().showCrouton("Failed to send refetch request");
        }
    }

    /**
     * Runs on every user change to the checkbox and sends the new state as "en". Changes made in
     * refresh() do not reach it.
     */
    @OnCheckedChanged(R.id.usesAsRepeaterCheckBox)
    void onRepeaterModeChange() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("nodeshortid", String.valueOf(nodeApp.getNodeShortId()));
        map.put("hubid", nodeApp.getHubId());
        map.put("en", useAsRepeaterCheckbox.isChecked());
        try {
            UdpChannel.sendCommand(map, UdpChannel.AppMsgConstants.AppMsgType.SET_ROUTER);

        } catch (Exception e) {
            e.printStackTrace();
            useAsRepeaterCheckbox.setChecked(!useAsRepeaterCheckbox.isChecked(), false);
            getActivity().showCrouton("Failed to change repeater mode");
        }
    }

    @Override
    public void refresh() {
        // Passing false makes CheckBox detach its listener during the change, so refreshing never
        // sends SET_ROUTER.
        useAsRepeaterCheckbox.setChecked(isRepeater(), false);
        masterNodeInfoTextView.setText(MessageFormat.format("Parent Id: {0}", getMasterNodeId()));
        updateRssiTable();
    }

    @Override
    public void unbind() {

    }
}
