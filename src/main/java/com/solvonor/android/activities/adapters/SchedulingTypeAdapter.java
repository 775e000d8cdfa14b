/*
 * Offers three scheduling types, exact, sunrise and sunset, in that fixed order as a list adapter
 * whose rows show each type's icon next to its readable name. Rows are reused when offered and
 * bound afresh each time, and each row view keeps its type as the tag.
 */
package com.solvonor.android.activities.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletra.android.R;
import com.solvonor.android.data.objects.SchedulingType;

import java.util.ArrayList;

public class SchedulingTypeAdapter extends BaseAdapter {
    private ArrayList<SchedulingType> list = new ArrayList<>();

    public SchedulingTypeAdapter() {
        list.add(SchedulingType.EXACT);
        list.add(SchedulingType.SUNRISE);
        list.add(SchedulingType.SUNSET);
    }

    @Override
    public int getCount() {
        return SchedulingType.values().length;
    }

    @Override
    public SchedulingType getItem(int position) {
        // Positions map straight onto the list built in the constructor: 0 is EXACT, 1 SUNRISE, 2
        // SUNSET.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a given row and only inflates when none is passed, so the icon and text below are
        // always rebound.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.simple_list_item_with_icon, null);
        }
        ImageView iconImgView = convertView.findViewById(R.id.imageView);
        TextView nameTxtView = convertView.findViewById(android.R.id.text1);
        SchedulingType type = getItem(position);
        iconImgView.setImageResource(type.getIcon());
        nameTxtView.setText(type.userReadableName());
        // The row view carries its SchedulingType, so code holding only the view can read which
        // type it shows.
        convertView.setTag(type);
        return convertView;
    }
}
