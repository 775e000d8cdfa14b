/*
 * Binds a list of rules to list rows. Each row shows the rule, its name, the time since it was
 * created, and icons for time restrictions, pending sync and deletion. Each row's ViewHolder keeps
 * its bound rule. Tapping the rule view either lets a subclass handle it through handleRuleClick
 * or opens AmendRuleActivity with a shared-element transition. Flipping the enable switch logs an
 * event and asks the server to enable or disable the rule, behind a biometric prompt when a
 * fragment is present and biometrics are on. The activity is held weakly, and rows can be filled
 * through onBindViewHolder or through the ListView-style getView.
 */
package com.solvonor.android.activities.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.AmendRuleActivity;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.fragments.RulesFragment;
import com.solvonor.android.utils.EventLogger;
import com.solvonor.android.utils.ServerUtils;
import com.solvonor.android.views.CheckBox;
import com.solvonor.android.widget.RuleView;
import com.solvonor.android.widget.SwitchCompatFix;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;

import retrofit2.Callback;

public class RulesAdapter extends RecyclerView.Adapter<RulesAdapter.ViewHolder>
{
	/**
	 * Held weakly so the adapter does not keep the activity alive, which means getActivity may
	 * return null once the activity is gone.
	 */
	private WeakReference<BaseActivity> activityWeakReference;
	private final LayoutInflater inflater;
	private List<Ifttt> ifttts;
	/**
	 * Passed to every enable or disable server call, and may be null.
	 */
	private Callback<Void> callback;
	/**
	 * Only when this is non-null can a toggle be routed through the biometric prompt.
	 */
	private final RulesFragment rulesFragment;

	public RulesAdapter(BaseActivity activity, List<Ifttt> ifttts, Callback<Void> callback, RulesFragment rulesFragment)
	{
		this.activityWeakReference = new WeakReference<>(activity);
		this.callback = callback;
		this.inflater = LayoutInflater.from(activity);
		this.ifttts = ifttts;
		this.rulesFragment = rulesFragment;
		setHasStableIds(false);
	}

	public void addItem(Ifttt ifttt, int position)
	{
		// Inserts without notifying observers, so the caller must refresh the list.
		ifttts.add(position, ifttt);
	}

	public BaseActivity getActivity()
	{
		return activityWeakReference.get();
	}

	public Ifttt getItem(int position)
	{
		return ifttts.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getItemCount()
	{
		return ifttts.size();
	}

	public int getLayoutResource()
	{
		return R.layout.adapter_rules;
	}

	// Subclasses return true to handle a rule click themselves instead of opening the rule editor
	protected boolean handleRuleClick(Ifttt rule)
	{
		return false;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		// The layout comes from getLayoutResource, so subclasses can supply a different row
		// layout.
		return new ViewHolder(inflater.inflate(getLayoutResource(), parent, false));
	}

	/**
	 * When true, rule clicks are ignored before subclasses or the editor see them.
	 */
	private boolean shouldDisableRuleClick;

	/**
	 * ListView-style path that returns null for a null item. Otherwise it reuses the ViewHolder
	 * tagged on convertView, or inflates a new row and tags it, then binds the rule.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Ifttt ifttt = getItem(position);

		if (ifttt == null)
		{
			return null;
		}

		ViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(getLayoutResource(), parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setRule(ifttt);

		return convertView;
	}

	public void removeItem(Ifttt ifttt)
	{
		// The server removal gets a null callback. The row is removed locally straight away,
		// without waiting for the server's result.
		ServerUtils.INSTANCE.removeIfttt(ifttt, null);
		ifttts.remove(ifttt);
		notifyDataSetChanged();
	}

	public void setIfttts(List<Ifttt> ifttts)
	{
		// Swaps the list without notifying, so callers must call notifyDataSetChanged.
		this.ifttts = ifttts;
	}

	public void setShouldDisableRuleClick(boolean shouldDisableRuleClick)
	{
		this.shouldDisableRuleClick = shouldDisableRuleClick;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		holder.setRule(getItem(position));
	}

	protected class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
	{
		protected final TextView nameTextView;
		protected final RuleView ruleView;
		protected final SwitchCompatFix enableSwitch;
		private Ifttt rule;
		protected final TextView timeSinceTextView;
		protected final CheckBox selectedCheckBox;
		protected final SwitchCompatFix shouldEnableInSelection;
		protected final ImageView deleteImageView;
		@Nullable
		protected final ImageView timeRestrictionsImageView;
		protected final ImageView proSyncImageView;
		protected final ImageView deletedIconImageView;

		public ViewHolder(View view)
		{
			super(view);

			this.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
			this.ruleView = (RuleView) view.findViewById(R.id.ruleView);
			this.enableSwitch = (SwitchCompatFix) view.findViewById(R.id.enableSwitch);
			this.timeSinceTextView = (TextView) view.findViewById(R.id.timeSinceTextView);
			this.selectedCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
			this.shouldEnableInSelection = (SwitchCompatFix) view.findViewById(R.id.shouldEnableSwitch);
			this.deleteImageView = (ImageView) view.findViewById(R.id.action_delete);
			this.timeRestrictionsImageView = (ImageView) view.findViewById(R.id.timeRestrictionsImageView);
			this.proSyncImageView = (ImageView) view.findViewById(R.id.proSyncImageView);
			this.deletedIconImageView = (ImageView) view.findViewById(R.id.deletedIconImageView);

			this.ruleView.setOnClickListener(this);
		}

		/**
		 * Rules with no edge data count as synced. Otherwise any edge in edgeSyncMap whose sync
		 * value is non-zero makes the rule unsynced. For example, values 0 and 2 give false.
		 */
		private boolean checkSynced(Ifttt ifttt)
		{
			if (ifttt != null && ifttt.getEdgeData() != null)
			{
				Iterable<String> keys = ifttt.edgeSyncMap().keySet();
				for (String key : keys)
				{
					if (ifttt.getEdgeData().edgeSyncByEdgeId(key) != 0)
					{
						return false;
					}
				}
			}
			return true;
		}

		private void onRuleToggle(boolean isChecked)
		{
			Bundle bundle = new Bundle();
			// Both events carry the rule's type name under "type".
			bundle.putString("type", rule.getType().name());

			if (isChecked)
			{
				EventLogger.clog("rule_enable", bundle);
				ServerUtils.INSTANCE.enableRule(rule, callback);
			}
			else
			{
				EventLogger.clog("rule_disable", bundle);
				ServerUtils.INSTANCE.disableRule(rule, callback);
			}
		}

		private void setupName()
		{
			if (rule.getName() != null)
			{
				nameTextView.setText(rule.getName());
				nameTextView.setVisibility(View.VISIBLE);
			}
			else
			{
				nameTextView.setVisibility(View.GONE);
			}
		}

		public Ifttt getRule()
		{
			return rule;
		}

		public void handleRuleClick(Ifttt rule)
		{
			// Checked first, so a disabled click reaches neither the subclass hook nor the editor.
			if (shouldDisableRuleClick)
			{
				return;
			}
			if (!RulesAdapter.this.handleRuleClick(rule))
			{
				BaseActivity activity = getActivity();
				Intent intent = new Intent(activity, AmendRuleActivity.class);
				// The editor receives the rule under "other_data", and ruleView is the shared
				// element named "ruleView" for the transition.
				intent.putExtra("other_data", rule);

				ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
						Pair.create((View) ruleView, "ruleView")
				);

				ContextCompat.startActivity(activity, intent, options.toBundle());
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			// The biometric path needs three things: a fragment, biometrics turned on app-wide,
			// and an activity that can use them. In that case the toggle is passed as a Runnable
			// to checkAndPromptBiometricAuth instead of running directly.
			if (null != rulesFragment && App.getInstance().getBiometricEnabled() && rulesFragment.getBaseLoggedInActivity().canUseBiometric())
			{
				rulesFragment.getBaseLoggedInActivity().checkAndPromptBiometricAuth(111, new Runnable()
				{
					@Override
					public void run()
					{
						onRuleToggle(isChecked);
					}
				});
			}
			else
			{
				onRuleToggle(isChecked);
			}
			// Runs at once, without waiting for the prompt or the server. Every row is rebound, so
			// each switch is set again from its rule's stored enabled flag.
			notifyDataSetChanged();
		}

		@Override
		public void onClick(View view)
		{

			// Any click that does not come from the enable switch counts as a rule click.
			if (view.getId() != enableSwitch.getId())
			{
				handleRuleClick(rule);
			}
		}

		public void setRule(Ifttt rule)
		{
			this.rule = rule;
			this.ruleView.setIfttt(rule);

			// The time-restriction icon shows only when advanced info exists and is not always on.
			// The icon view may be absent from the layout, so it is null-checked.
			if (rule.getAdvancedInfo() != null && !rule.getAdvancedInfo().isAlwaysOn())
			{
				if (timeRestrictionsImageView != null)
					timeRestrictionsImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				if (timeRestrictionsImageView != null)
					timeRestrictionsImageView.setVisibility(View.GONE);
			}

			// An unsynced rule shows a sync icon based on how long ago it was updated. At 90
			// seconds, 90 > 60 gives the problem icon. At 30 seconds it shows the syncing icon.
			if (!checkSynced(rule) && proSyncImageView != null)
			{
				// getUpdatedAt must be non-null for unsynced rules, or this throws.
				long millis = System.currentTimeMillis() - rule.getUpdatedAt().getTime();
				int second = (int) (millis / 1000);
				if (second > 60)
				{
					proSyncImageView.setImageResource(R.drawable.ic_sync_problem_24);
				}
				else
				{
					proSyncImageView.setImageResource(R.drawable.ic_sync_on);
				}
				proSyncImageView.setVisibility(View.VISIBLE);
			}
			else
			{
				if (proSyncImageView != null)
					proSyncImageView.setVisibility(View.GONE);
			}

			if (deletedIconImageView != null)
			{
				if (rule.isDeleted())
				{
					deletedIconImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					deletedIconImageView.setVisibility(View.GONE);
				}
			}

			setupName();

			Date createdAt = rule.getCreatedAt();
			if (createdAt != null)
			{
				// Shown relative to now at minute resolution. After a week the text switches from
				// relative wording to a date and time.
				timeSinceTextView.setText(DateUtils.getRelativeDateTimeString(App.getInstance(),
						createdAt.getTime(), DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0));
			}
			else
			{
				timeSinceTextView.setText(null);
			}

			// The holder handles its own toggles. The listener is attached again on every bind
			// because subclasses may clear it.
			enableSwitch.setOnCheckedChangeListener(this);
			enableSwitch.setChecked(rule.isIsEnabled(), false, true);
			// Rules that cannot be edited still show their state, but the switch cannot be
			// flipped.
			enableSwitch.setEnabled(rule.isEditable());
		}
	}
}
