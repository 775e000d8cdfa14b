/*
 * Lets the user pick one rule action from a list passed in by the caller and returns the choice.
 * The list arrives as a serializable ArrayList under "other_data" and is shown in a recycler view
 * with an empty-state message. Tapping an item sends it back under the same key with RESULT_OK and
 * closes the screen.
 */
package com.solvonor.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;
import com.solvonor.android.activities.adapters.RuleSelectionAdapter;
import com.solvonor.android.data.objects.Ifttt;
import com.solvonor.android.data.objects.RuleAction;
import com.solvonor.android.views.RecyclerViewWithEmptyView;

import java.util.ArrayList;

public class RuleSelectionActivity extends BaseLoggedInActivity implements RuleSelectionAdapter.RuleActionSelectionListener {
    @BindView(android.R.id.list)
    RecyclerViewWithEmptyView list;
    @BindView(R.id.emtpyTextView)
    TextView emtpyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rule_selection);
        ButterKnife.bind(this);

        @SuppressWarnings("unchecked")
        ArrayList<Ifttt> allActions = (ArrayList<Ifttt>) getIntent().getSerializableExtra("other_data");
        RuleSelectionAdapter adapter = new RuleSelectionAdapter(this, allActions);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter.setListener(this);
        list.setAdapter(adapter);
        // The text view is shown instead of the list when the adapter has no items.
        list.setEmptyView(emtpyTextView);
        emtpyTextView.setText("No more rules to select from!");
    }

    @Override
    public void onRuleActionSelected(RuleAction ruleAction) {
        Intent data = new Intent();
        data.putExtra("other_data", ruleAction);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
