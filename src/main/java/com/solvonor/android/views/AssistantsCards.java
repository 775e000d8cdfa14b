/*
 * A card showing example voice commands for a node in two swipeable pagers, one for Google and one
 * for Alexa, each with a dots indicator. The phrases come from string-array resources named after
 * the node's app type. The whole card is hidden when no such array exists. Each page shows one
 * phrase in quotes with "device_name" replaced by the node's name.
 */
package com.solvonor.android.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norletra.android.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.solvonor.android.App;
import com.solvonor.android.activities.BaseActivity;
import com.solvonor.android.data.objects.NodeApp;

import java.util.Arrays;
import java.util.List;

public class AssistantsCards implements PluggableView {

    @BindView(R.id.actions_root)
    LinearLayout actions_root;

    @BindView(R.id.gactionsPager)
    ViewPager gactionsPager;

    @BindView(R.id.alexaActionsPager)
    ViewPager alexaActionsPager;

    @BindView(R.id.indicator)
    DotsIndicator gactionsIndicator;

    @BindView(R.id.alexaActionsIndicator)
    DotsIndicator alexaActionsIndicator;

    /**
     * The root view's context, used to create the pager adapters' inflater.
     */
    private final Context contextRef;
    private final NodeApp app;

    public AssistantsCards(NodeApp app, LinearLayout rootView, BaseActivity activity) {
        this.app = app;
        this.contextRef = rootView.getContext();
        final View view = LayoutInflater.from(rootView.getContext()).inflate(R.layout.google_actions_card, rootView, true);
        ButterKnife.bind(this, view);

        bindData();
    }

    /**
     * Looks up an array resource named exactly as the app type, then one with "_ALEXA" appended.
     * If the Alexa array is absent, the Alexa pager repeats the Google phrases. A missing base
     * array hides actions_root, and the Alexa lookup is skipped.
     */
    private void bindData() {
        String appType = app.getAppType().toString();
        int identifier = App.getInstance().getResources().getIdentifier(appType, "array", App.getInstance().getPackageName());
        if (identifier != 0) {
            String[] actions = App.getInstance().getResources().getStringArray(identifier);

            CustomPagerAdapter actionsAdapter = new CustomPagerAdapter(contextRef, Arrays.asList(actions));
            gactionsPager.setAdapter(actionsAdapter);
            gactionsIndicator.setViewPager(gactionsPager);

            String alexa_appType = appType + "_ALEXA";
            int alexa_identifier = App.getInstance().getResources().getIdentifier(alexa_appType, "array", App.getInstance().getPackageName());
            if (alexa_identifier != 0) {
                actions = App.getInstance().getResources().getStringArray(alexa_identifier);
            }
            CustomPagerAdapter alexaActionsAdapter = new CustomPagerAdapter(contextRef, Arrays.asList(actions));
            alexaActionsPager.setAdapter(alexaActionsAdapter);
            alexaActionsIndicator.setViewPager(alexaActionsPager);
        } else {
            actions_root.setVisibility(View.GONE);
        }
    }

    @Override
    public void refresh() {
        // Builds new adapters from the resources and sets them on the pagers again.
        bindData();
    }

    @Override
    public void unbind() {

    }

    /**
     * Creates one page per phrase. Pages are added to and removed from the ViewPager as it
     * scrolls.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        List<String> items = null;
        LayoutInflater inflater = null;

        public CustomPagerAdapter(Context context, List<String> items) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View itemView = inflater.inflate(R.layout.actions_card_adapter, container, false);
            ((TextView) itemView.findViewById(R.id.textCommand)).setText("\"" + (items.get(position)).replace("device_name", app.getName().toString()) + "\"");

            ((ViewPager) container).addView(itemView);
            return itemView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The object returned by instantiateItem is the page view itself, so the item layout's
            // root must be a LinearLayout for this cast to succeed.
            return view == ((LinearLayout) object);
        }

    }
}
