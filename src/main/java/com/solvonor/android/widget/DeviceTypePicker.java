/*
 * Wraps a Spinner that lists every ReleasedNodeType from getAllReleaseTypesForNodeConfiguration
 * and reports the selected type to one DeviceTypeChangeListener. A selection arrives either from
 * the spinner through onItemSelected or from a ViewPager through onPageSelected. In the ViewPager
 * case the page position indexes the same array, so pages and spinner entries must be in the same
 * order. showPickerPopup opens the spinner's list from code.
 */
package com.solvonor.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.norletra.android.R;
import com.solvonor.android.data.enums.ReleasedNodeType;

public class DeviceTypePicker extends FrameLayout implements ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {

    private Spinner spinner;
    private DeviceTypeAdapter adapter;

    DeviceTypeChangeListener deviceTypeChangeListener;

    public interface DeviceTypeChangeListener {
        void onDeviceTypeChangeListener(ReleasedNodeType releasedNodeType);
    }

    public DeviceTypePicker(@NonNull final Context context) {
        super(context);
        init(context);
    }

    public DeviceTypePicker(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeviceTypePicker(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public DeviceTypePicker(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(final Context context) {
        // The layout's root must be a Spinner or the cast fails; inflating with no parent drops
        // its root layout_ attributes, and addView gives it default FrameLayout parameters.
        spinner = (Spinner) LayoutInflater.from(context).inflate(R.layout.include_device_type_picker, null, false);
        ButterKnife.bind(this, spinner);
        adapter = new DeviceTypeAdapter();
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
        this.addView(spinner);
    }

    private void notifyListeners(int position) {
        // position must be below the array length or indexing throws; the array is fetched again
        // here and not taken from the adapter.
        ReleasedNodeType type = ReleasedNodeType.getAllReleaseTypesForNodeConfiguration()[position];
        if (deviceTypeChangeListener != null) {
            deviceTypeChangeListener.onDeviceTypeChangeListener(type);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        notifyListeners(position);
    }

    /**
     * Only page selection matters; the scrolling callbacks are left empty.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the type from the adapter; with no listener set, the selection is ignored.
        if (deviceTypeChangeListener != null) {
            deviceTypeChangeListener.onDeviceTypeChangeListener(adapter.getItem(i));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Only one listener is kept; setting another replaces it, and null stops notifications.
     */
    public void setDeviceTypeChangeListener(DeviceTypeChangeListener deviceTypeChangeListener) {
        this.deviceTypeChangeListener = deviceTypeChangeListener;
    }

    public void showPickerPopup() {
        // performClick on a Spinner opens its list just as a tap would.
        spinner.performClick();
    }

    private class DeviceTypeAdapter extends BaseAdapter {

        /**
         * Taken once at construction, so the list shown stays the same for the life of the picker.
         */
        private final ReleasedNodeType[] types;

        public DeviceTypeAdapter() {
            this.types = ReleasedNodeType.getAllReleaseTypesForNodeConfiguration();
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public ReleasedNodeType getItem(final int position) {
            return types[position];
        }

        @Override
        public long getItemId(final int i) {
            // Item ids are the plain positions.
            return i;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final ReleasedNodeType type = types[position];
            final Context context = parent.getContext();
            View layout = convertView;
            // Reuses convertView when given; a new row's root must be a LinearLayout for the cast
            // to succeed.
            if (layout == null) {
                final LayoutInflater inflater = LayoutInflater.from(context);
                layout = (LinearLayout) inflater.inflate(
                        R.layout.adapter_device_type, parent, false);
            }
            final ImageView iconImageView = layout.findViewById(R.id.iconImageView);
            final TextView labelTextView = layout.findViewById(R.id.labelTextView);
            // Every row, fresh or reused, gets its icon and label reset, so a reused row never
            // shows an old type; BaseAdapter's getDropDownView falls back to getView, so the same
            // rows fill the open list.
            iconImageView.setImageResource(type.getStaticDrawableResource());
            labelTextView.setText(type.getName());
            return layout;
        }
    }

}
