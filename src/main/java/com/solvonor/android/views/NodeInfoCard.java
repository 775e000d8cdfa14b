/*
 * Inflates a node-details layout into a given LinearLayout and fills its text fields from a
 * NodeApp and from entries held in MemCache, keyed by the app's hub id and node short id. The
 * constructor inflates the layout, binds the annotated fields through ButterKnife and then calls
 * bindData, so the views exist before any text is set. refresh repeats bindData to pick up newer
 * cache contents. The activity is held only through a WeakReference; it is used for resource
 * lookups and for launching HubNetworkActivity when the parent id is tapped with debug features
 * on.
 */
package com.solvonor.android.views;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.activities.HubNetworkActivity;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.PersonalizationData;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.data.objects.RoutingInfo;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public class NodeInfoCard implements PluggableView {
    private final NodeApp app;
    /**
     * Held weakly so the card does not keep the activity alive; each use dereferences it at call
     * time.
     */
    private final WeakReference<BaseActivity> contextRef;

    @BindView(R.id.placeIdTextView)
    TextView placeIdTextView;
    @BindView(R.id.eId_textView)
    TextView eIdTextView;
    @BindView(R.id.hubIdTextView)
    TextView hubIdTextView;
    @BindView(R.id.parentIdTextView)
    TextView parentIdTextView;
    @BindView(R.id.nIdTextView)
    TextView nIdTextView;
    @BindView(R.id.appIdTextView)
    TextView appIdTextView;
    @BindView(R.id.firmwareVersionTextView)
    TextView firmwareVersionTextView;
    @BindView(R.id.commissionedDateTextView)
    TextView commissionedDateTextView;
    @BindView(R.id.model_number_textView)
    TextView modelNumberTextView;

    public NodeInfoCard(NodeApp app, LinearLayout viewGroup, BaseActivity context) {
        this.app = app;
        this.contextRef = new WeakReference<>(context);

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // attachToRoot is true, so the layout is added to viewGroup here; ButterKnife.bind runs on
        // the returned view and must come before bindData, which reads the bound fields.
        View view = inflater.inflate(R.layout.include_node_info, viewGroup, true);
        ButterKnife.bind(this, view);
        bindData();
    }

    private void bindData() {
        // Hub ids are shown with every dash turned into a colon, e.g. "a1-b2" becomes "a1:b2".
        hubIdTextView.setText(app.getHubId().replaceAll("-", ":"));
        nIdTextView.setText(String.valueOf(app.getNodeShortId()));
        RoutingInfo routingInfo = MemCache.INSTANCE.getRoutingInfoMap(app.getHubId());
        // Zero means no known parent. It stays when the routing info, its child-to-parent map or
        // this node's entry is missing, and is then shown as the hub string.
        Integer parentId = 0;
        if (routingInfo != null && routingInfo.getChildParentsMap() != null && routingInfo.getChildParentsMap().containsKey(app.getNodeShortId())) {
            parentId = routingInfo.getChildParentsMap().get(app.getNodeShortId());
        }
        String parentIdString = parentId == 0 ? parentIdTextView.getContext().getString(R.string.hub) : String.valueOf(parentId);
        parentIdTextView.setText(parentIdString);
        appIdTextView.setText(String.valueOf(app.getAddress()));
        // A missing node id shows a single dash; otherwise dashes become colons as with the hub
        // id.
        String eid = app.getNodeId() != null ? app.getNodeId().replaceAll("-", ":") : "-";
        eIdTextView.setText(eid);
        // The place name is set only when both the personalization data and its place are cached;
        // otherwise the text view keeps its previous text.
        PersonalizationData pd = MemCache.INSTANCE.getPersonalizationData(app.getHubId(), 0, (byte) 0);
        if (pd != null) {
            Place place = MemCache.INSTANCE.getPlace(pd.getPlaceId());
            if (place != null) {
                placeIdTextView.setText(place.getName());
            }
        }
        // Firmware, commissioning date and model number are filled only when the node is cached.
        Node node = MemCache.INSTANCE.getNode(app.getHubId(), app.getNodeShortId());
        if (node != null) {
            firmwareVersionTextView.setText(node.getFirmwareVersion());
            commissionedDateTextView.setText(Utils.getSimpleTimestampString(node.getCreatedAt()));
            // get product code
            Resources res = contextRef.get().getResources();
            // The model number is a string resource named prod_code_ plus the node type's enum
            // name. getIdentifier returns 0 when no such resource exists, and the field is then
            // left unchanged.
            int resId = res.getIdentifier("prod_code_" + node.getNodeType().name(), "string", contextRef.get().getPackageName());
            Timber.d("nodeType=" + node.getNodeType() + " id=" + resId);
            if (resId != 0) {
                String productCode = res.getString(resId);
                modelNumberTextView.setText(productCode);
            }
        }
    }

    @Override
    public void refresh() {
        // Re-reads the cache; fields whose source is missing keep whatever they showed before.
        bindData();
    }

    @Override
    public void unbind() {

    }

    /**
     * Click handler for the parent id view; when debug features are off a tap does nothing. The
     * hub id is passed under the extra key hub_id.
     */
    @OnClick(R.id.parentIdTextView)
    void showNetwork() {
        if (App.getInstance().isDebugFeaturesEnabled()) {
            Intent intent = new Intent(contextRef.get(), HubNetworkActivity.class);
            intent.putExtra("hub_id", app.getHubId());
            contextRef.get().startActivity(intent);
        }
    }
}
