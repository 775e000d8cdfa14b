/*
 * Shows a list of NodeAppAction entries, each drawn as the parent NodeAppsAdapter row with extra
 * labels, for both the ListView path (getView) and the RecyclerView path (onCreateViewHolder,
 * onBindViewHolder). Actions of type 3 are delays and use the include_pause layout. Every other
 * action is matched to its NodeApp in MemCache by hub, node and app id, and updateUi then draws an
 * icon or text from the action type, the app's type and the showEvents flag. The parent's apps
 * list is rebuilt from actions by readNodesFromMemCache, so it has to run again after actions
 * change. Once a listener is set, rows get a delete button.
 */
package com.solvonor.android.activities.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvonor.android.activities.thingsrearrangehelper.ItemTouchHelperAdapter;
import com.norletra.android.R;
import com.solvonor.android.data.enums.AppType;
import com.solvonor.android.data.enums.ReleasedNodeType;
import com.solvonor.android.data.objects.NodeApp;
import com.solvonor.android.data.objects.NodeAppAction;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.utils.Utils;

import java.util.ArrayList;

public class NodeAppActionsAdapter extends NodeAppsAdapter implements ItemTouchHelperAdapter {

	/**
	 * View type returned for delay actions. onCreateViewHolder matches it to inflate the pause
	 * layout, so it has to differ from the view types the parent returns.
	 */
	private static final int VIEW_TYPE_DELAY = 200;

	private NodeAppActionChangesListener listener;

	/**
	 * When true, non-delay rows show the app's status icon for the action's value instead of the
	 * per-type rendering.
	 */
	private boolean showEvents;
	/**
	 * Source list: positions in this adapter are indexes into it, and the parent's apps list is
	 * rebuilt to match it one to one.
	 */
	ArrayList<NodeAppAction> actions;

	public NodeAppActionsAdapter(Context context, boolean shouldHighlightSelection, ArrayList<NodeAppAction> actions) {
		super(context,
				shouldHighlightSelection,
				true,
				false,
				null,
				false,
				false,
				true);
		this.actions = actions;
		// Rebuilds the apps list now that actions is set. The override's null check lets it run
		// without failing while actions is still null.
		readNodesFromMemCache();
		setLayoutFile(R.layout.adapter_node_selection);
	}

	@Override
	public void onItemDismiss(int position) {

	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		return false;
	}

	@Override
	public ArrayList<NodeApp> getAppsList() {
		return null;
	}

	/**
	 * Fills a delay row with the seconds from the action's first int (ints {5} shows "5s") and a
	 * delete button. Both appear only when a listener is set; otherwise the pause layout stays as
	 * inflated.
	 */
	private void updateDelayView(final int position, View view) {
		final NodeAppAction action = actions.get(position);

		if (listener != null) {
			final ImageView deleteImageView = view.findViewById(R.id.action_delete);
			deleteImageView.setVisibility(View.VISIBLE);
			TextView statusLabel = view.findViewById(R.id.statusLabel);
			statusLabel.setText(action.getInts()[0] + "s");
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is the one captured when the row was drawn, so the listener
					// gets the row index as shown.
					listener.onNodeAppDeleted(action, position);
				}
			});
		}
	}

	private void updateUi(final int position, View view) {
		final NodeAppAction action = actions.get(position);

		if (listener != null) {
			final ImageView deleteImageView = view.findViewById(R.id.action_delete);
			deleteImageView.setVisibility(View.VISIBLE);
			deleteImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onNodeAppDeleted(action, position);
				}
			});
		}

		ImageView iconImageView = view.findViewById(R.id.iconImageView);
		TextView nameTextView = view.findViewById(R.id.eventNameTextView);
		nameTextView.setVisibility(View.VISIBLE);
		iconImageView.setVisibility(View.VISIBLE);
		nameTextView.setVisibility(View.GONE);

		// May be null when the cache has no such app. The showEvents path and the default branch
		// handle that, while type 1 returns early.
		NodeApp app = MemCache.INSTANCE.getApp(action.getHubId(), action.getNodeId(), action.getAppId());
		if (showEvents) {
			String iconPath = app != null ? app.getStatusIco(action.getAction()) : null;
			if (iconPath != null) {
				Utils.loadAssetIco(iconImageView, iconImageView.getContext(), iconPath, ImageView.ScaleType.CENTER_INSIDE, 0);
			} else {
				// No status icon: any nonzero action value draws the on state, and zero draws the
				// off state.
				iconImageView.setImageResource(action.getAction() != 0 ? R.drawable.node_state_on_small : R.drawable.node_state_off_small);
			}
		} else {
			// type 4: remote actions
			if (action.getType() == 4) {
				// The first string is the label, and an empty one falls back to a fixed text.
				String name = action.getStrs()[0];
				if (name.length() > 0) {
					nameTextView.setText(name);
				} else {
					nameTextView.setText("Remote Actions");
				}
				iconImageView.setVisibility(View.GONE);
				nameTextView.setVisibility(View.VISIBLE);
			} else if (action.getType() == 1) {
				// Without the app its type is unknown, so the row keeps the parent's rendering.
				if (app == null) return;
				if (app.getAppType() == AppType.RGB) {
					// RGB apps show the colour built from the action's ints as the icon
					// background.
					iconImageView.setBackgroundColor(Utils.getColorFromInts(action.getInts()));
				} else if (app.getReleaseNodeType() == ReleasedNodeType.IWS_TD_1) {
					iconImageView.setVisibility(View.GONE);
					nameTextView.setText("");
					// The first int picks the setting and the second holds the percentage. ints
					// {1, 80} shows "80% Bright", while ints {3, 30} shows "70% Warm" because the
					// stored value is inverted. Any other selector leaves the text empty.
					if (action.getInts()[0] == 1) {
						nameTextView.setText(action.getInts()[1] + "% Bright");
					} else if (action.getInts()[0] == 3) {
						nameTextView.setText((100 - action.getInts()[1]) + "% Warm");
					}
					nameTextView.setVisibility(View.VISIBLE);
				} else if (app.getAppType() == AppType.DIMMER) {
					iconImageView.setVisibility(View.GONE);
					// Dimmers show the second int as a percent, so ints {0, 40} shows "40%".
					nameTextView.setText(action.getInts()[1] + "%");
					nameTextView.setVisibility(View.VISIBLE);
				}
			} else {
				int icon = 0;
				if (app != null && app.getAppType() == AppType.LOCK_CONTROLLER) {
					// For locks an action of zero draws the open icon, and any other value draws
					// the locked icon.
					icon = action.getAction() == 0 ? R.drawable.asset_lock_open_red
							: R.drawable.asset_lock_green;
				} else {
					icon = action.getAction() != 0 ? R.drawable.node_state_on_small
							: R.drawable.node_state_off_small;
				}

				iconImageView.setImageResource(icon);
			}
		}
	}

	@Override
	public NodeApp getItem(int position) {
		NodeAppAction action = actions.get(position);
		// Returns the cached app for the action, or null if the cache has none. Delay actions are
		// looked up the same way.
		return MemCache.INSTANCE.getApp(action.getHubId(), action.getNodeId(), action.getAppId());
	}

	@Override
	public int getItemCount() {
		return actions.size();
	}

	@Override
	public int getItemViewType(int position) {
		// The bounds check sends positions past the action list to the parent unchanged.
		if (position < actions.size()) {
			NodeAppAction action = actions.get(position);
			// type 3: delay
			if (action.getType() == 3) {
				return VIEW_TYPE_DELAY;
			}
		}
		return super.getItemViewType(position);
	}

	public NodeAppAction getNodeAppAction(int position) {
		return actions.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NodeAppAction action = actions.get(position);
		if (action.getType() == 3) {
			// Delay rows are inflated anew each time, so a recycled view is not reused for them.
			convertView = inflater.inflate(R.layout.include_pause, parent, false);
			updateDelayView(position, convertView);
		} else {
			convertView = super.getView(position, convertView, parent);
			updateUi(position, convertView);
		}

		return convertView;
	}

	public boolean isShowEvents() {
		return showEvents;
	}

	@Override
	public void readNodesFromMemCache() {
		setApps(new ArrayList<NodeApp>());
		if (actions != null) {
			for (NodeAppAction action : actions) {
				// A missing app adds null, which keeps one entry per action so the indexes stay
				// aligned.
				getApps().add(MemCache.INSTANCE.getApp(action.getHubId(), action.getNodeId(), action.getAppId()));
			}
		}
	}

	/**
	 * Replaces the actions without rebuilding the apps list. Call readNodesFromMemCache, or use
	 * setActionsAndRefresh, when the parent's list has to match.
	 */
	public void setActions(ArrayList<NodeAppAction> actions) {
		this.actions = actions;
	}

	public void setActionsAndRefresh(ArrayList<NodeAppAction> actions) {
		this.actions = actions;
		readNodesFromMemCache();
	}

	public void setListener(NodeAppActionChangesListener listener) {
		this.listener = listener;
	}

	public void setShowEvents(boolean showEvents) {
		this.showEvents = showEvents;
	}

	@Override
	public void onBindViewHolder(NodeGridItemHolder holder, int position) {
		NodeAppAction action = actions.get(position);
		if (action.getType() == 3) {
			// RecyclerView delay rows show only the bare number of seconds (ints {5} shows "5")
			// and get no delete button.
			holder.nameTextView.setText(String.valueOf(action.getInts()[0]));

		} else {
			super.onBindViewHolder(holder, position);
			updateUi(position, holder.itemView);
		}
	}

	@Override
	public NodeGridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == VIEW_TYPE_DELAY) {
			View convertView = inflater.inflate(R.layout.include_pause, parent, false);
			return new DelayViewHolder(convertView);
		}

		return super.onCreateViewHolder(parent, viewType);
	}

	public interface NodeAppActionChangesListener {
		void onNodeAppClicked(NodeAppAction action, int position);
		void onNodeAppDeleted(NodeAppAction action, int position);
	}

	private class DelayViewHolder extends NodeGridItemHolder {
		public DelayViewHolder(View holderView) {
			super(holderView);
		}
	}
}
