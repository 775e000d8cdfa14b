package com.solvonor.android.activities.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.norletra.android.R;
import com.solvonor.android.App;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.activities.PlaceSettingsActivity;
import com.solvonor.android.data.objects.Hub;
import com.solvonor.android.data.objects.Nodes;
import com.solvonor.android.data.objects.Place;
import com.solvonor.android.utils.MemCache;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * An adapter that takes <code>Place</code>s as data source and presents
 * them in the appropriate place adapter layout with a place picture, name
 * and some information about how many nodes and hubs are part of said place.
 */
public class PlacesBaseAdapter extends BaseAdapter implements Filterable {

	private List<Place> places;
	/**
	 * Held weakly so the adapter does not keep the activity alive; getView needs the activity to
	 * still exist when it inflates a row.
	 */
	private final WeakReference<BaseActivity> activity;
	private BigInteger selectedPlaceId;
	private boolean showSettingsShortcut;


	public PlacesBaseAdapter(BaseActivity baseActivity, List<Place> places,
							 BigInteger placeId, boolean showSettingsShortcut) {
		activity = new WeakReference<BaseActivity>(baseActivity);
		this.selectedPlaceId = placeId;
		this.showSettingsShortcut = showSettingsShortcut;
		setPlaces(places);
	}

	/**
	 * Returns the number of Places this adapter presents.
	 */
	@Override
	public int getCount() {
		return places.size();
	}

	/**
	 * Creates a summary of how many hubs and devices are part of this place
	 * and returns the resulting string.
	 */
	@NotNull
	public String getDevicesSummaryForPlace(Place place) {
        // A place with a null id counts every cached hub; a copy is taken so the cache's own list
        // is not changed.
        ArrayList<Hub> hubs = place.getId() == null?
                new ArrayList<Hub>(MemCache.INSTANCE.getHubs()) : MemCache.INSTANCE.getHubsByPlaceId(place.getId());
		int hubsCount = hubs.size();
		int devicesCount = 0;
		for(Hub hub: hubs) {
			Nodes nodes = hub.getNodes();
			if(nodes != null) {
				// Hubs without a node list add nothing to the device count.
				devicesCount += nodes.getNodes().size();
			}
		}

		Resources resources = App.getInstance().getApplicationContext().getResources();
		// hubsCount picks the plural form and is also the first format argument; devicesCount is
		// the second.
		return resources.getQuantityString(R.plurals.hubs_devices_summary, hubsCount, hubsCount, devicesCount);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The dropdown reuses getView's layout, then adds a green check to the selected place and
		// optionally the settings shortcut.
		View view = super.getDropDownView(position, convertView, parent);
		TextView textView = (TextView)view.findViewById(android.R.id.text1);
		// check selected item
		if(selectedPlaceId != null && selectedPlaceId.equals(getItem(position).getId())) {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_green_wrapper, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		if(showSettingsShortcut) {
			revealSettingsShortcut(position, view);
		}

		TextView summaryTextView = (TextView)view.findViewById(android.R.id.text2);
		// Applied on every dropdown bind, so the summary is always shown in grey.
		summaryTextView.setTextColor(0xff888888);
		return view;
	}

	@Override
	public Filter getFilter() {
		// Filtering returns the full list unchanged and publishes nothing, so no constraint ever
		// narrows it.
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = places;
				results.count = places.size();
				return results;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// n/a
			}
		};
		return filter;
	}

	/**
	 * Returns the Place at position <code>pos</code> in the adapter.
	 */
	@Override
	public Place getItem(int pos) {
		return  places.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called when the settings shortcut is clicked. Brings up the <code>PlaceSettingsActivity</code>.
	 * @param v the clicked settings shortcut.
	 * @param position the position of the Place in the adapter, not its id in the database.
	 */
	public void launchPlaceSettingsScreen(View v, int position) {
		Context context = v.getContext();
		Intent intent = new Intent(context, PlaceSettingsActivity.class);
		// The PlaceSettingsActivity receives the place's BigInteger id, not the adapter position.
		intent.putExtra("place_id", getItem(position).getId());
		context.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = LayoutInflater.from(activity.get())
					.inflate(R.layout.place_switcher_adapter, parent, false);
		}
		TextView nameTextView = (TextView)convertView.findViewById(android.R.id.text1);
		TextView summaryTextView = (TextView)convertView.findViewById(android.R.id.text2);

		Place p = getItem(position);
		// A null place leaves a recycled row showing the text of its earlier binding.
		if(p != null) {
			nameTextView.setText(p.getName());
			ImageView placePictureImageView = convertView.findViewById(R.id.imageView);
			p.loadPicture(placePictureImageView, 0);
			summaryTextView.setText(getDevicesSummaryForPlace(p));
		}
		return convertView;
	}

	public void revealSettingsShortcut(final int position, View view) {
		View settingsShortCut = view.findViewById(R.id.settingsShortCut);
		settingsShortCut.setVisibility(View.VISIBLE);
		// make settings pop up
		if(showSettingsShortcut) {
			settingsShortCut.setVisibility(View.VISIBLE);
			settingsShortCut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					launchPlaceSettingsScreen(v, position);
				}
			});
		}
	}

	public void setPlaces(List<Place> places) {
		this.places = places;
	}

	public void setSelectedPlaceId(BigInteger selectedPlaceId) {
		this.selectedPlaceId = selectedPlaceId;
	}
}
