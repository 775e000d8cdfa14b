package com.solvonor.android.activities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.Node;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeMetaData;
import com.solvonor.android.utils.MemCache;

import java.util.ArrayList;

/**
 * An adapter that takes <code>Node</code>s as data source and presents
 * them as a vertical list for the user to select from.
 * To be used for picking for example a repeater node.
 *
 */
public class NodesAdapter extends RecyclerView.Adapter<NodesAdapter.NodeItemHolder>
implements View.OnClickListener {

	/**
	 * Clicking a row either reports a problem or returns the node's short address to the caller
	 * and closes the activity.
	 */
	private final ArrayList<Node> nodes;
	private final BaseActivity baseActivity;

	public NodesAdapter(BaseActivity baseActivity, ArrayList<Node> nodes) {
		this.baseActivity = baseActivity;
		this.nodes = nodes;
	}

	@Override
	public int getItemCount() {
		return nodes.size();
	}

	@Override
	public void onBindViewHolder(NodeItemHolder holder, int position) {
        holder.setNode(nodes.get(position));
	}

	@Override
	public NodeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(baseActivity).inflate(R.layout.adapter_node_picker, parent, false);
        itemView.setOnClickListener(this);
        NodeItemHolder holder = new NodeItemHolder(itemView);
        // The holder is stored as the tag so the shared click listener can find the node that was
        // tapped.
        itemView.setTag(holder);
        return holder;
	}

	@Override
	public void onClick(View view) {
		NodeItemHolder holder = (NodeItemHolder)view.getTag();
		// App 1 stands for the whole node; its offline flag and metadata decide if the node can be
		// picked. A tap on a node with no cached app is ignored.
		NodeApp app = MemCache.INSTANCE.getApp(holder.node.getHubId(), holder.node.getShortAddress(), (byte) 1);
		if(app == null) {
			return;
		}
		if(app.isOffline()) { // node is offline
			baseActivity.showCrouton(R.string.node_offline_repeater_selection);
		} else {
			NodeMetaData meta = MemCache.INSTANCE.getMetaData(app.getKeyForMetaInfo());
			// Picking is refused when RSSI is under -90, for example -95; a node with no metadata
			// is accepted.
			if(meta != null && meta.getRssi() < -90) { // low signal strength
				baseActivity.showCrouton(R.string.repeater_selection_low_signal);
			}
			else {
				// everything is ok
				Intent i = new Intent();
				// The result extra "node" holds the short address, not a Node object.
				i.putExtra("node", holder.node.getShortAddress());
				baseActivity.setResult(Activity.RESULT_OK, i);
				baseActivity.finish();
			}
		}
	}


	class NodeItemHolder extends RecyclerView.ViewHolder {
		private final TextView nameView;
		private final TextView nidView;
		private final TextView strengthView;
		private final ImageView picImageView;

		private Node node;

        NodeItemHolder(View itemView) {
			super(itemView);
			this.nameView = itemView.findViewById(R.id.nameTextView);
			this.nidView = itemView.findViewById(R.id.nidTextView);
			this.strengthView = itemView.findViewById(R.id.strength_textview);
			this.picImageView = itemView.findViewById(R.id.imageview);
		}

		public void setNode(Node node)
		{
			this.node = node;
			// When the node has no app 1, the row's texts are cleared so a recycled holder does
			// not show the previous node.
			NodeApp app = MemCache.INSTANCE.getApp(node.getHubId(), node.getShortAddress(), (byte) 1);
			if(app != null) {
				app.loadInto(picImageView, R.color.color_2, picImageView.getContext());
				nameView.setText(app.getName());
				nidView.setText(strengthView.getContext().getString(R.string.nid_with_param_id, app.getNodeShortId()));
				NodeMetaData meta =
				    MemCache.INSTANCE.getMetaData(app.getKeyForMetaInfo());
				if(meta != null) {
                    strengthView.setText(strengthView.getContext().getString(R.string.strength, meta.getRssiNoramlised()));
				}
				else {
					// A dash means no signal metadata has been cached for this node.
					strengthView.setText("-");
				}
			} else {
				nameView.setText("");
				nidView.setText("");
				strengthView.setText("-");
			}
		}
	}
}
