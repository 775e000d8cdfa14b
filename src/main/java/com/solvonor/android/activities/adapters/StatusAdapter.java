/*
 * Single-choice list of statuses, where the row whose status name equals selectedEvent shows a
 * check image. getView fills each row with the status name and its icon, tints asset icons white,
 * and tags the row with its Status. The listener reads that tag, stores the status name as the new
 * selection and redraws the list, so selection is kept by name and not by position. Replacing the
 * list or the selection does not redraw by itself.
 */
package com.solvonor.android.activities.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.norletra.android.R;
import com.solvonor.android.data.objects.Status;
import com.solvonor.android.utils.Utils;

import java.util.ArrayList;

public class StatusAdapter extends BaseAdapter {

    private ArrayList<Status> statuses;
    private String selectedEvent;
    /**
     * Expects a view whose tag is a Status, as getView sets it; selecting then redraws every row
     * so the old check disappears.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Status status = (Status) v.getTag();
            // Selection is by name, so statuses sharing a name are checked together.
            setSelectedEvent(status.getName());
            notifyDataSetChanged();
        }
    };

    public StatusAdapter(ArrayList<Status> statuses, String selectedEvent) {
        this.statuses = statuses;
        this.selectedEvent = selectedEvent;
    }

    @Override
    public int getCount() {
        return statuses.size();
    }

    @Override
    public Status getItem(int position) {
        return statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.simple_list_item_with_checkboxes, null);
        }
        ImageView iconImgView = convertView.findViewById(R.id.eventImageView);
        // The cast assumes the layout's text1 view is an AppCompatCheckedTextView.
        CheckedTextView nameTxtView = (AppCompatCheckedTextView) convertView.findViewById(android.R.id.text1);
        Status status = getItem(position);
        nameTxtView.setText(status.getName());

        Context context = convertView.getContext();
        // The status draws its own icon first; the white tint is applied only for statuses with an
        // assets icon that actually produced a drawable.
        status.drawIcon(iconImgView);
        if (status.getAssetsIco() != null) {
            if (iconImgView.getDrawable() != null) {
                iconImgView.setImageDrawable(Utils.tintDrawable(iconImgView.getDrawable(), context.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN));
            }
        }

        View imageView = convertView.findViewById(R.id.checkedImageView);
        // A null selectedEvent matches no row, so no check is shown.
        if (status.getName().equals(selectedEvent)) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Tagging the row with its Status is what the click listener relies on.
        convertView.setTag(getItem(position));

        return convertView;
    }

    public void setSelectedEvent(String selectedEvent) {
        this.selectedEvent = selectedEvent;
    }

    /**
     * Does not redraw; notifyDataSetChanged must follow for the new list to appear.
     */
    public void setStatuses(ArrayList<Status> statuses) {
        this.statuses = statuses;
    }
}
