/*
 * Shows a place's node apps in a grid and keeps that grid current by reacting to event-bus
 * messages on the main thread. The adapter is built on the first resume (or by
 * startContentAnimation), and later resumes and most events only ask it to rebind through refresh.
 * The column count follows the adapter's item count. Three or more items use the dashboard column
 * resource, while fewer collapse to one column with a single-column item layout. The adapter
 * override and updateTheColumnCount keep those two choices in step. Node updates, failures and
 * offline state also show as croutons, and several paths ask the App to recheck app status.
 */
package com.solvonor.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.norletra.pb.data.PlaceActivityLog;
import com.solvonor.android.App;
import com.solvonor.android.activities.adapters.NodeAppsAdapter;
import com.solvonor.android.activities.adapters.decorators.MarginDecoration;
import com.solvonor.android.data.enums.NodeDataType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.PlaceActivityLogExtKt;
import com.solvonor.android.localloop.HubInfoHolder;
import com.solvonor.android.utils.DbUtils;
import com.solvonor.android.utils.Events;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.NetworkUtils;
import com.solvonor.android.utils.Utils;

import java.math.BigInteger;
import java.util.ArrayList;

import timber.log.Timber;

public class NodeAppsListFragment extends VisibleStateListeningEventBusFragment {

    protected RecyclerView nodesRecyclerView;
    private View view;
    /**
     * Passed straight to the adapter; read from the is_selection_mode argument in onCreate.
     */
    private boolean isSelectionMode = false;
    private NodeAppsAdapter nodeAppsAdapter;
    /**
     * Optional room filter; when set, the adapter gets a one-element list holding that room from
     * MemCache.
     */
    private BigInteger selectedRoomId;
    private LinearLayout egluMateSummaryLayout;
    private TextView egluMateSummaryTextView;
    private TextView rescanTextView;
    /**
     * Last place seen in a PlaceSwitch event; it starts null, so a switch to any non-null place
     * counts as a change.
     */
    private BigInteger currentPlaceId;
    // The first resume skips the apps status check
    boolean firstFire = true;

    /**
     * Fills the summary text and reveals its container; nothing in this class hides it again.
     */
    private void mateUpdate(Spanned text) {
        egluMateSummaryTextView.setText(text);
        egluMateSummaryLayout
                .setVisibility(View.VISIBLE);


    }

    /**
     * room_id is stored only when given, so onCreate then reads null and the adapter receives an
     * empty room list.
     */
    public static NodeAppsListFragment newInstance(boolean isSelectionMode, @Nullable BigInteger selectedRoomId) {

        Bundle args = new Bundle();

        args.putBoolean("is_selection_mode", isSelectionMode);
        if (selectedRoomId != null) {
            args.putSerializable("room_id", selectedRoomId);
        }

        NodeAppsListFragment fragment = new NodeAppsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs the view inflated in onCreateView, so it can only run after that callback.
     */
    private void setUpGrid() {

        nodesRecyclerView = (RecyclerView) view
                .findViewById(R.id.nodesGridView);
        setupNodeApps();


    }

    private void setupNodeApps() {

        nodesRecyclerView.addItemDecoration(new MarginDecoration(getActivity(), R.dimen.margin_grid));
        nodesRecyclerView.setHasFixedSize(true);
        // Column count for a full grid, used only when the adapter holds three or more items.
        final int spanCount = getResources().getInteger(R.integer.numberOfColumnsInDashBoard);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        layoutManager.setSmoothScrollbarEnabled(true);
        nodesRecyclerView.setLayoutManager(layoutManager);
        nodesRecyclerView.setNestedScrollingEnabled(false);
        ArrayList tempRoomList = new ArrayList<>();
        if (selectedRoomId != null) {
            tempRoomList.add(MemCache.INSTANCE.getRoom(selectedRoomId));
        }
        // The boolean flags are passed through as they stand; the override ties item layout and
        // span count to the item count.
        nodeAppsAdapter = new NodeAppsAdapter(getActivity(), isSelectionMode, false, true, tempRoomList, false, true, false) {
            @Override
            public int getLayoutFile() {
                // With two or fewer items each cell uses the single-column layout, matching the
                // span of 1 chosen below. For example, 2 items give span 1 and the single-column
                // layout, while 3 items give the resource span and the default layout.
                if (getItemCount() > 2) {
                    return super.getLayoutFile();
                } else {
                    return R.layout.adapter_node_toggle_single_column;
                }
            }

            @Override
            public void readNodesFromMemCache() {
                super.readNodesFromMemCache();
                // When this runs before the new adapter has been stored in the field, the span is
                // set directly on the local layout manager. Once the field is set,
                // updateTheColumnCount handles it and also swaps the adapter so cells rebind.
                if (NodeAppsListFragment.this.nodeAppsAdapter != null) {
                    updateTheColumnCount();
                } else {
                    if (getItemCount()>2){
                        layoutManager.setSpanCount(spanCount);
                    }else {
                        layoutManager.setSpanCount(1);
                    }
                }
            }
        };
        nodesRecyclerView.setAdapter(nodeAppsAdapter);


    }

    private void updateTheColumnCount() {

        GridLayoutManager layoutManager = (GridLayoutManager) nodesRecyclerView.getLayoutManager();
        if (layoutManager == null || nodeAppsAdapter == null)
            return;
        int spanCount = layoutManager.getSpanCount();
        final int itemCount = nodeAppsAdapter.getItemCount();
        int ps = getResources().getInteger(R.integer.numberOfColumnsInDashBoard);
        // Same threshold as getLayoutFile: under three items means one column.
        if (itemCount < 3) {
            ps = 1;
        }
        // Acts only when the span really changes. Clearing the views and swapping the adapter to
        // itself with view removal forces every cell to rebind with the layout chosen for the new
        // count.
        if (spanCount != ps) {
            Timber.d("changing the spancount");
            layoutManager.setSpanCount(ps);
            layoutManager.removeAllViews();
            nodesRecyclerView.swapAdapter(nodeAppsAdapter, true);
        }

    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults of false and null.
        if (getArguments() != null) {
            this.isSelectionMode = getArguments().getBoolean("is_selection_mode", false);
            this.selectedRoomId = (BigInteger) getArguments().getSerializable("room_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Only inflates the layout and finds the summary views; the grid is built later, in
        // onResume.
        view = inflater.inflate(R.layout.fragment_node_list, container, false);
        egluMateSummaryTextView = view.findViewById(R.id.mateSummaryTextView);
        egluMateSummaryLayout = view.findViewById(R.id.llMateSummary);
        rescanTextView = view.findViewById(R.id.rescanTextView);
        return view;

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Triggers a status check, then records the update as an EVENT log entry and advances the
     * next-notification timestamp before building the text. A crouton appears only when that text
     * is non-empty and the event asks for it. The app's tone plays first when the app is found in
     * MemCache.
     */
    public void onEventMainThread(Events.NodeUpdated nodeUpdated) {
        App.getInstance().checkAppsStatus();

        PlaceActivityLog nodeData = Utils.toNodeData(nodeUpdated.getHubId(), nodeUpdated.getNodeId(), nodeUpdated.getAppId(), nodeUpdated.getOperationId(), NodeDataType.EVENT, nodeUpdated.getWhen(), null, null);
        DbUtils.markNextNotificationTimestamp(nodeData);
        String updateText = PlaceActivityLogExtKt.getUpdateText(nodeData);
        if (!TextUtils.isEmpty(updateText)) {
            if (nodeUpdated.isShouldShowCrouton()) {
                NodeApp app = MemCache.INSTANCE.getApp(nodeUpdated.getHubId(), nodeUpdated.getNodeId(), nodeUpdated.getAppId());
                if (app != null) {
                    getBaseActivity().playTone(app);
                }
                showCrouton(Html.fromHtml(updateText));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume builds the grid; later ones only rebind the existing adapter.
        if (nodeAppsAdapter != null) {
            refresh();
        } else {
            setUpGrid();
        }
        // When offline, the status check is skipped and only the offline crouton is shown.
        if (NetworkUtils.isConnectedToNetwork(getActivity())) {
            if (firstFire)
                firstFire = false;
            else
                App.getInstance().checkAppsStatus();
        } else {
            showCrouton("Working Offline");
        }

    }

    /**
     * Common rebind path for most events; it does nothing until the adapter exists.
     */
    protected void refresh() {
        if (nodeAppsAdapter != null) {
            nodeAppsAdapter.triggerDataSetChanged();
        }
    }

    public void startContentAnimation() {
        setUpGrid();
    }

    public void onEventMainThread(Events.NodeDataDownloaded nodeDataDownloaded) {
        refresh();
    }

    public void onEventMainThread(Events.MetaDataUpdated event) {
        refresh();
    }

    public void onEventMainThread(Events.NodeConnectivityChanged hubConnectivityChanged) {
        // A hub with local info only needs a rebind; for any other hub, app status is checked
        // again.
        if (HubInfoHolder.getHubInfo(hubConnectivityChanged.getHubId()) != null) {
            refresh();
        } else {
            App.getInstance().checkAppsStatus();
        }

    }

    public void onEventMainThread(Events.HubStateUpdate hubStateUpdate) {
        refresh();
    }

    public void onEventMainThread(Events.EnergyAvailable energyAvailable) {
        refresh();
    }

    public void onEventMainThread(Events.ReadingAvailable readingAvailable) {
        refresh();
    }

    public void onEventMainThread(Events.OperationFailed operationFailed) {
        refresh();
        App.getInstance().checkAppsStatus();
        // The failure message is rendered as HTML in the crouton.
        showCrouton(Html.fromHtml(operationFailed.getInfo().getFailureMessage()));
    }


    public void onEventMainThread(Events.NetworkConnectivityChanged event) {
        refresh();
    }

    public void onEventMainThread(Events.PersonalizationDataDownloaded personalizationDataDownloaded) {
        refresh();
    }

    public void onEventMainThread(Events.EgluMateNotify event) {
    }

    public void onEventMainThread(Events.NodeToggledAtHardware event) {
        refresh();
    }

    public void onEventMainThread(Events.Refresh refresh) {
        refresh();
    }

    public
    void onEventMainThread(Events.UdpChannelReady udpChannelReady) {
    }

    public
    void onEventMainThread(Events.UserSettingsDownloaded userSettingsDownloaded) {
        refresh();
    }
    public
    void onEventMainThread(Events.VideoCallReady videoCallReady) {
    }

    public
    void onEventMainThread(Events.AppsStateUpdate appsStateUpdate) {
        // Before the grid exists the event is dropped, so the initialized flag is set only on an
        // adapter that is present.
        if (nodeAppsAdapter != null) {
            nodeAppsAdapter.setAppsStateInitialized(true);
            refresh();
        }
    }

    public void onEventMainThread(Events.PlaceSwitch placeSwitch){
        // Repeated events for the same place are ignored. On a change, the current child views are
        // cleared so refresh redraws the grid for the new place.
        if (!placeSwitch.getSwitchedPlace().equals(currentPlaceId)) {
            currentPlaceId = placeSwitch.getSwitchedPlace();
            App.getInstance().checkAppsStatus();
            GridLayoutManager layoutManager = (GridLayoutManager) nodesRecyclerView.getLayoutManager();
            if (layoutManager != null){
                layoutManager.removeAllViews();
            }
            refresh();
        }
    }
}
