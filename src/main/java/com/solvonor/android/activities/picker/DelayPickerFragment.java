/*
 * Shows a grid of fixed delay labels and reports the one the user taps to the host activity.
 * newInstance stores the current choice in the fragment arguments and onCreate reads it back into
 * selectedDelay. The adapter marks the row whose label matches selectedDelay with a check icon. A
 * tap stores the tapped label in selectedDelay and passes it to the activity through
 * DelayPickListener.
 */
package com.solvonor.android.activities.picker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norletra.android.R;
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment;

public class DelayPickerFragment extends VisibleStateListeningEventBusFragment {
    /**
     * Labels are shown and passed back exactly as written, so listeners receive strings such as
     * "5s" rather than numbers.
     */
    String[] delays = {"1s", "2s", "5s", "10s", "15s", "30s", "45s", "60s"};

    /**
     * This default holds only until onCreate overwrites it from the arguments; if the key is
     * absent, getString returns null and no row gets the check icon.
     */
    String selectedDelay = "5s";

    public static DelayPickerFragment newInstance(String selectedDelay) {
        Bundle args = new Bundle();
        args.putString("selectedDelay", selectedDelay);
        DelayPickerFragment fragment = new DelayPickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is set only when the fragment is built through newInstance, so creating
        // it with the plain constructor makes this line fail.
        selectedDelay = getArguments().getString("selectedDelay");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_delay_picker, container, false);
        RecyclerView rv = root.findViewById(android.R.id.list);
        // The column count comes from a resource integer, so it can differ between screen
        // configurations.
        rv.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(R.integer.numberOfColumnsInDelayPicker)));
        rv.setAdapter(new DelayAdapter());
        return root;
    }

    /**
     * The host activity must implement this, because onClick casts getActivity() to it.
     */
    public interface DelayPickListener {
        void onDelayPicked(String delayName);
    }

    class DelayAdapter extends RecyclerView.Adapter<DelayAdapter.ViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            return delays.length;
        }

        @Override
        public void onClick(View v) {
            // The clicked view is the row's TextView, so its text is exactly the label bound in
            // setItem.
            selectedDelay = ((TextView)v).getText().toString();
            ((DelayPickListener) getActivity()).onDelayPicked(selectedDelay);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.setItem(delays[position]);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_delay_picker, parent, false);
            return new ViewHolder(view);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameTextView;

            public ViewHolder(View view) {
                super(view);
                nameTextView = view.findViewById(R.id.delayNameTextView);
            }

            public void setItem(String delayName) {
                nameTextView.setText(delayName);

                // Only the row whose label equals selectedDelay gets the trailing icon; the other
                // rows have it cleared, because a recycled holder may still show the icon from an
                // earlier row.
                if (delayName.equals(selectedDelay)) {
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_item_selected, 0);
                } else {
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                // One adapter instance serves as the click listener for every row.
                nameTextView.setOnClickListener(DelayAdapter.this);
            }
        }
    }
}
