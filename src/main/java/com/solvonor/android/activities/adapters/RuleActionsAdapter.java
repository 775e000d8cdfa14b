/*
 * Lists RuleActions by showing, for each one, the cached Ifttt rule it points to through the
 * parent RulesAdapter's row, then adds a should-enable checkbox and a delete button. Both the
 * ListView path (getView) and the RecyclerView path (onBindViewHolder) end in updateUi. That
 * method wires the controls to the RuleActionChangesListener and hides the parent's enable switch.
 * Rule clicks are disabled in the constructor, so only these controls act on a row.
 */
package com.solvonor.android.activities.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.norletra.android.R;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.utils.MemCache;

import java.util.ArrayList;

/**
 * An adapter that takes <code>RuleActions</code> as data source and presents
 * them as a list for the user to manage. Each entry shows the rule it refers
 * to, a checkbox that sets whether the rule should be enabled, and a delete button.
 */
public class RuleActionsAdapter extends RulesAdapter {

	ArrayList<RuleAction> ruleActions;
	RuleActionChangesListener listener;

	public RuleActionsAdapter(ArrayList<RuleAction> ruleActions, BaseActivity baseActivity) {
		super(baseActivity, null, null, null);
		this.ruleActions = ruleActions;
		setShouldDisableRuleClick(true);
	}

	@Override
	public Ifttt getItem(int position) {
		// Row data comes from MemCache by the action's rule id and may be null when the rule is
		// not cached.
		RuleAction action = ruleActions.get(position);
		return MemCache.INSTANCE.getIfttt(action.getRuleId());
	}

	@Override
	public int getItemCount() {
		return ruleActions.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		// Passes a null row from the parent straight through, since there is no holder to update.
		if (convertView == null) {
			return null;
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		updateUi(position, viewHolder);
		return convertView;
	}

	public void setListener(RuleActionChangesListener listener) {
		this.listener = listener;
	}

	public void setRuleActions(ArrayList<RuleAction> ruleActions) {
		this.ruleActions = ruleActions;
	}

	@Override
	public int getLayoutResource() {
		return R.layout.include_adapter_rule_content;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		updateUi(position, holder);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewHolder viewHolder = super.onCreateViewHolder(parent, viewType);
		return viewHolder;
	}

	private void updateUi(final int position, final ViewHolder holder) {
		holder.shouldEnableInSelection.setVisibility(View.VISIBLE);
		holder.shouldEnableInSelection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Reads the action at tap time, so the change goes to whatever action now sits at
				// this position. The flag is written before the listener is told.
				final RuleAction action = ruleActions.get(position);
				action.setShouldEnable(holder.shouldEnableInSelection.isChecked());
				if (listener != null) {
					listener.onChangeRuleAction(action);
				}
			}
		});
		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listener != null) {
					listener.onDeleteRuleAction(ruleActions.get(position));
				}
			}
		});
		holder.deleteImageView.setVisibility(View.VISIBLE);
		holder.enableSwitch.setVisibility(View.GONE);
		// The checkbox state mirrors the stored flag each time the row is bound.
		RuleAction action = ruleActions.get(position);
		if (action.isShouldEnable()) {
			holder.shouldEnableInSelection.setChecked(true, false, true);
		} else {
			holder.shouldEnableInSelection.setChecked(false, false, true);
		}
		// A hidden name is made invisible instead, so the row keeps the name's space.
		if (holder.nameTextView.getVisibility() == View.GONE) {
			holder.nameTextView.setVisibility(View.INVISIBLE);
		}
	}

	public interface RuleActionChangesListener {
		public void onChangeRuleAction(RuleAction ruleAction);
		public void onDeleteRuleAction(RuleAction ruleAction);
	}
}
