/*
 * Shows a hand-kept list of NodeApps with a delete button on each row, and tells a
 * NodeAppRemovalListener when one is tapped. The list is set in the constructor and grown through
 * addNodeApp. readNodesFromMemCache is overridden to do nothing, so the parent never replaces the
 * list from the cache.
 */
package com.solvonor.android.activities.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norletra.android.R;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.Room;

import java.math.BigInteger;
import java.util.ArrayList;

/**
 * An adapter that takes <code>NodeApp</code>s as data source and displays them.
 * A <code>NodeApp</code> can be removed from the list by tapping its
 * delete button, which is hidden for the room with id 1.
 *
 */
public class RemovableNodesAdapter extends NodeAppsAdapter {
	private final Room room;
	private NodeAppRemovalListener listener;


	public RemovableNodesAdapter(Context context, ArrayList<NodeApp> nodes, Room room) {
		super(
				context,
				true,
				true,
				false,
				null,
				false,
				false,
				false);
		this.room = room;
		setApps(nodes);
	}

	public void addNodeApp(NodeApp nodeApp) {
		getApps().add(nodeApp);
	}

	@Override
	public void readNodesFromMemCache() {
		// this is a manually maintained list
	}

	@Override
	public int getLayoutFile() {
		return R.layout.adapter_node_selection;
	}

	@Override
	public int getItemCount() {
		return super.getItemCount();
	}

	public NodeAppRemovalListener getListener() {
		return listener;
	}

	public ArrayList<NodeApp> getNodeApps() {
		return getApps();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		View deleteImageView = convertView.findViewById(R.id.action_delete);
		deleteImageView.setVisibility(View.VISIBLE);
		deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is removed unless a listener is set. The listener is told first, while
				// the app is still in the list.
				if (listener != null) {
					NodeApp app = getItem(position);
					listener.onNodeAppRemoved(app);
					getApps().remove(app);
				}
			}
		});
		// Rows of the room with id 1 hide the delete button, overriding the visibility set above.
		if (BigInteger.ONE.equals(room.getId())) {
			deleteImageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setListener(NodeAppRemovalListener listener) {
		this.listener = listener;
	}

	public interface NodeAppRemovalListener {
		void onNodeAppRemoved(NodeApp nodeApp);
	}
}
