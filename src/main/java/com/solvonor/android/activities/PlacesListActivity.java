/*
 * Shows each cached place as a row inflated into a vertical container, and rebuilds the rows from
 * MemCache on every resume so that changes made in the settings screen appear when the user
 * returns. Each row keeps its Place as the view tag, and the shared click handler reads it back to
 * open PlaceSettingsActivity with that place's id. The floating button opens the same screen with
 * no id.
 */
package com.solvonor.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.utils.MemCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PlacesListActivity extends BaseLoggedInActivity implements View.OnClickListener {

    @BindView(R.id.containerLinearLayout)
    LinearLayout placesLinearLayout;

    @BindView(R.id.fab)
    FloatingActionButton fab;

    private void bindUi() {
        // Clearing comes first because bindUi runs on every onResume; without it, rows from
        // earlier resumes would pile up.
        placesLinearLayout.removeAllViews();

        List<Place> placesList = MemCache.INSTANCE.getPlaces();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // An empty cache shows a single hint message instead of rows.
        if (placesList.size() > 0) {
            int defaultPlaceColor = getResources().getColor(R.color.color_surface);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            for (Place place : placesList) {
                View placeViewGroup = layoutInflater.inflate(R.layout.adapter_places, placesLinearLayout, false);
                // onClick relies on this tag to know which place a row stands for.
                placeViewGroup.setTag(place);
                ImageView placeImageView = placeViewGroup.findViewById(R.id.placeImageView);
                TextView placeNameTextView = placeViewGroup.findViewById(R.id.placeNameTextView);
                TextView placeSummaryTextView = placeViewGroup.findViewById(R.id.placeSummaryTextView);
                TextView selectedPlaceHintTextView = placeViewGroup.findViewById(R.id.selected_place_hint_textview);

                // Objects.equals accepts a null selected id; in that case no row shows the
                // selected hint.
                if (Objects.equals(App.getInstance().getSelectedPlaceId(), place.getId())) {
                    selectedPlaceHintTextView.setVisibility(View.VISIBLE);
                } else {
                    selectedPlaceHintTextView.setVisibility(View.GONE);
                }

                place.loadPicture(placeImageView, defaultPlaceColor);
                placeNameTextView.setText(place.getName());
                placeSummaryTextView.setText(getSummary(place));

                placeViewGroup.setOnClickListener(this);
                placesLinearLayout.addView(placeViewGroup, layoutParams);
            }
        } else {
            // Passing the container as root attaches the message at once, and inflate then returns
            // the container, so the lookup below searches inside it.
            View mEmptyView = layoutInflater.inflate(R.layout.include_empty_msg_textview, placesLinearLayout);
            TextView emtpyTextView = mEmptyView.findViewById(R.id.emtpyTextView);
            emtpyTextView.setText("You don't have any place yet. Use the + button to create one.");
        }
    }

    /**
     * Counts the hubs of the place and sums the nodes over them. For example, two hubs with 3 and
     * 4 nodes give 2 hubs and 7 devices. The hub count picks the plural form, and both counts fill
     * in the text.
     */
    private String getSummary(Place place) {
        ArrayList<Hub> hubsByPlaceId = MemCache.INSTANCE.getHubsByPlaceId(place.getId());
        int sumRegisteredHubsCount = hubsByPlaceId.size();
        int sumRegisteredDevicesCount = 0;
        for (Hub hub : hubsByPlaceId) {
            sumRegisteredDevicesCount += hub.getNodes().getNodes().size();
        }

        return getResources().getQuantityString(R.plurals.hubs_devices_summary, sumRegisteredHubsCount, sumRegisteredHubsCount, sumRegisteredDevicesCount);
    }

    @OnClick(R.id.fab)
    void addPlace() {
        // Null means no place_id extra is sent, so the settings screen gets no existing place.
        launchPlaceDetailsActivity(null);
    }

    @Override
    public void onClick(View view) {
        // Only rows built by bindUi carry a Place tag, so clicks on other views do nothing.
        if (view.getTag() instanceof Place) {
            Place place = (Place) view.getTag();
            launchPlaceDetailsActivity(place);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindUi();
    }

    private void launchPlaceDetailsActivity(Place place) {
        Intent placeSettingIntent = new Intent(this,PlaceSettingsActivity.class);
        if(place != null){
            // The id is added only when a place is given; the floating button passes none.
            placeSettingIntent.putExtra("place_id",place.getId());
        }
        startActivity(placeSettingIntent);
    }
}
