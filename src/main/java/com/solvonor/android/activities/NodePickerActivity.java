/*
 * Shows a vertical list of one hub's nodes that could be made repeaters. onCreate reads the hub id
 * from the launching intent, looks up the hub and its routing info in MemCache, filters the hub's
 * nodes against the routers already recorded, and hands the rest to a NodesAdapter. When nothing
 * passes the filter, the bound RecyclerViewWithEmptyView shows a fixed message instead of the
 * list.
 */
package com.solvonor.android.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;
import com.solvonor.android.activities.adapters.NodesAdapter;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.RoutingInfo;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.views.RecyclerViewWithEmptyView;

import java.util.ArrayList;
import java.util.Collection;

public class NodePickerActivity extends BaseLoggedInActivity  {
    @BindView(R.id.recyclerView)
    RecyclerViewWithEmptyView recyclerView;
    /**
     * Id taken from the "hub_id" intent extra; it selects both the hub and its routing info in
     * MemCache.
     */
    private String hubId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_picker);
        hubId = getIntent().getStringExtra("hub_id");
        Hub hub = MemCache.INSTANCE.getHub(hubId);
        RoutingInfo routingInfoMap = MemCache.INSTANCE.getRoutingInfoMap(hub.getHubId());
        // With no routing info or no router map, an empty list is used, so the contains check
        // below excludes nothing and every eligible node is listed.
        Collection<?> values = routingInfoMap != null && routingInfoMap.getRouters() != null ? routingInfoMap.getRouters().values(): new ArrayList<>();
        // Binding must come before recyclerView is touched below, because that field is only
        // filled by the binding.
        ButterKnife.bind(this);
        ArrayList<Node> nodes = hub.getNodes().getNodes();
        ArrayList<Node> repeaterNodes = new ArrayList<Node>();
        // Only nodes that can act as repeaters and are not already routers
        for(Node n : nodes) {
            // A node is kept only if its type can be a repeater, it supports the repeater feature,
            // and its short address is not among the router map's values.
            if(n.getNodeType().canBeRepeater() && n.supportsRepeaterFeature() &&
                    !values.contains(n.getShortAddress()))
            repeaterNodes.add(n);
        }
        NodesAdapter adapter = new NodesAdapter(this, repeaterNodes);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        TextView emptyTextView = (TextView)findViewById(R.id.emtpyTextView);
        emptyTextView.setText("There are no devices found that can be used as repeaters");
        recyclerView.setEmptyView(emptyTextView);
        recyclerView.setAdapter(adapter);
    }




}
