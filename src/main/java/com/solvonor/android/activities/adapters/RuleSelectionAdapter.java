/*
 * Shows every cached rule except the ones passed in as a selection list. Each row reuses the
 * parent's layout, but the enable switch and sync icon are hidden and a checkbox is shown instead.
 * Checking a row's checkbox opens a dialog asking whether the rule should be enabled or disabled.
 * The answer is packed into a RuleAction with the rule id and hub ids and handed to the registered
 * listener. Both the RecyclerView bind path and the getView path run the same row changes after
 * the parent has filled the row.
 */
package com.solvonor.android.activities.adapters;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.app.AlertDialog;

import com.norletra.android.R;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.utils.MemCache;
import com.solvonor.android.widget.RuleView;

import java.util.List;

public class RuleSelectionAdapter extends RulesAdapter
{
	private Ifttt selectedRule;

	public RuleSelectionAdapter(BaseActivity activity, List<Ifttt> ruleList)
	{
		// No callback or fragment is given, so the parent's toggle path would skip the biometric
		// check and pass no callback to the server call.
		super(activity, getIftttsWithExclusion(ruleList), null, null);
	}

	/**
	 * Starts from the cached sorted rule list and drops every rule that removeAll matches in
	 * exclusions. A null exclusion list removes nothing.
	 */
	private static List<Ifttt> getIftttsWithExclusion(List<Ifttt> exclusions)
	{
		List<Ifttt> ifttts = MemCache.INSTANCE.getIftttsSorted();

		if (exclusions != null)
			ifttts.removeAll(exclusions);

		return ifttts;
	}

	private void promptEnableDisable(final Ifttt rule)
	{
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the positive button sets this. The negative button leaves the false
				// default, which means disable.
				boolean enable = false;

				switch (which)
				{
					case DialogInterface.BUTTON_POSITIVE:
						enable = true;
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;
				}

				// Without a listener the choice is dropped. With one, a fresh RuleAction carries
				// the rule id, its hub ids and the choice.
				if (RuleSelectionAdapter.this.listener != null)
				{
					RuleAction ruleAction = new RuleAction();
					ruleAction.setRuleId(rule.getId());
					ruleAction.setHubIds(rule.hubIds());
					ruleAction.setShouldEnable(enable);

					RuleSelectionAdapter.this.listener.onRuleActionSelected(ruleAction);
				}
			}
		};

		// The dialog body shows the rule itself, stretched to the dialog's width, under the same
		// question.
		RuleView ruleView = new RuleView(getActivity());
		ruleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ruleView.setTitle("Should this rule be enabled or disabled?");
		ruleView.setIfttt(rule);

		new AlertDialog.Builder(getActivity(), R.style.MyDialogTheme)
				.setMessage("Should this rule be enabled or disabled?")
				.setTitle(R.string.confirm)
				.setPositiveButton("Enable", listener)
				.setNegativeButton("Disable", listener)
				.setView(ruleView)
				.create()
				.show();
	}

	private void updateUi(final RulesAdapter.ViewHolder holder)
	{
		holder.selectedCheckBox.setVisibility(View.VISIBLE);

		// The parent's setRule installs a toggle listener on every bind. It is removed here so
		// changes to this hidden switch never reach enableRule or disableRule.
		holder.enableSwitch.setOnCheckedChangeListener(null);
		holder.enableSwitch.setVisibility(View.INVISIBLE);

		holder.proSyncImageView.setVisibility(View.GONE);

		// With no click listener, taps on the rule body no longer open the rule editor through the
		// parent's click path.
		holder.ruleView.setOnClickListener(null);

		holder.shouldEnableInSelection.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});

		holder.selectedCheckBox.setChecked(false);
		holder.selectedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Only checking opens the prompt. Unchecking sends nothing to the listener.
				if (isChecked)
				{
					promptEnableDisable(holder.getRule());
				}
			}
		});

		// The parent hides the name with GONE when a rule has none. INVISIBLE keeps its space, so
		// unnamed rows keep the same layout as named ones.
		if (holder.nameTextView.getVisibility() == View.GONE)
		{
			holder.nameTextView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The parent inflates or reuses the row and stores its ViewHolder in the tag, and this
		// cast depends on that.
		View view = super.getView(position, convertView, parent);
		ViewHolder holder = (ViewHolder) view.getTag();
		updateUi(holder);

		return view;
	}

	@Override
	public boolean handleRuleClick(Ifttt ifttt)
	{
		// Returning true stops the parent from opening the rule editor. The rule is only
		// remembered.
		selectedRule = ifttt;

		return true;
	}

	public void setListener(RuleActionSelectionListener listener)
	{
		this.listener = listener;
	}

	/**
	 * Null until setListener is called, and read each time a dialog button is pressed.
	 */
	RuleActionSelectionListener listener;

	@Override
	public void onBindViewHolder(RulesAdapter.ViewHolder holder, int position)
	{
		super.onBindViewHolder(holder, position);
		updateUi(holder);
	}

	public interface RuleActionSelectionListener
	{
		void onRuleActionSelected(RuleAction ruleAction);
	}
}
