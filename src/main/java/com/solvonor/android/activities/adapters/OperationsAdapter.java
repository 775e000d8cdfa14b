package com.solvonor.android.activities.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.norletra.android.R;
import com.solvonor.android.data.objects.Operation;

import java.util.ArrayList;

/**
 * Lists operations with their icon and name and marks the selected one.
 *
 * TODO: make this adapter more generic
 */
public class OperationsAdapter extends BaseAdapter {

	/**
	 * Rows are matched to the selection by operation name, so two operations with the same name
	 * both show as selected.
	 */
	private ArrayList<Operation> operations;
	private String selectedOperation;

	/**
	 * Selects the operation stored in the row's tag and redraws every row to move the check mark.
	 * A clickable row takes the tap from its list, so the list's item click is passed the tap too.
	 */
	private View.OnClickListener listener =
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					Operation operation = (Operation)v.getTag();
					OperationsAdapter.this.setSelectedOperation(operation.getName());
					OperationsAdapter.this.notifyDataSetChanged();
					list.performItemClick(v, position, OperationsAdapter.this.getItemId(position));
				}
			};

	public OperationsAdapter(ArrayList<Operation> operations, String selectedOperation) {
		this.operations = operations;
		this.selectedOperation = selectedOperation;
	}

	@Override
	public int getCount() {
		return operations.size();
	}

	@Override
	public Operation getItem(int position) {
		return operations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =
					View.inflate(parent.getContext(), R.layout.simple_list_item_with_checkboxes, null);
		}

		ImageView eventImageView = convertView.findViewById(R.id.eventImageView);
		AppCompatCheckedTextView checkedTextView =
				convertView.findViewById(android.R.id.text1);

		Operation operation = getItem(position);
		checkedTextView.setText(operation.getName());
		eventImageView.setImageBitmap(operation.getIcon(convertView.getContext()));
		View checkedImageView = convertView.findViewById(R.id.checkedImageView);
		if (operation.getName().equals(selectedOperation)) {
			checkedImageView.setVisibility(View.VISIBLE);

		} else {
			checkedImageView.setVisibility(View.GONE);
		}

		// The tag is set on every bind, so a recycled view always points to its current operation.
		convertView.setTag(getItem(position));
		convertView.setOnClickListener(listener);

		return convertView;
	}

	/**
	 * Callers must call notifyDataSetChanged for the new list to appear.
	 */
	public void setOperations(ArrayList<Operation> operations) {
		this.operations = operations;
	}

	public void setSelectedOperation(String selectedOperation) {
		this.selectedOperation = selectedOperation;
	}

}
