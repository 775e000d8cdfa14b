/*
 * Runs a swipeable tutorial whose pages are layout resources listed in an array, then hands the
 * user on to the login screen. onCreate builds a ViewPager with the inner adapter and registers
 * this activity as its page listener, page transformer and swipe-out listener. Swiping past the
 * last page or tapping the start button leads to launchLoginScreen. The launched flag, reset in
 * onResume, allows one login launch per visit, and each launch marks the tutorial as learnt, so a
 * later start with auto_close on skips straight past it.
 */
package com.solvonor.android.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norletra.android.R;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.solvonor.android.App;
import com.solvonor.android.utils.Utils;
import com.solvonor.android.views.EdgeScrollNotifyingViewPager;

/**
 * App Tutorial Activity shown initially
 */
public class NuxActivity extends BaseActivity implements ViewPager.OnPageChangeListener, EdgeScrollNotifyingViewPager.OnSwipeOutListener, ViewPager.PageTransformer {

    @BindView(R.id.indicator)
    DotsIndicator springIndicator;

    @BindView(R.id.tutorialViewPager)
    ViewPager viewPager;

    @BindView(R.id.getStartedButton)
    ImageView skipTextView;

    private PagerAdapter adapter;

    private int currentPagePosition;

    int[] tutorialsBgColors;

    int[] tutorialsArray;
    /**
     * Guards launchLoginScreen so that repeated swipe-outs or taps start LoginActivity only once;
     * onResume clears it so that coming back here allows another launch.
     */
    private boolean launched;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each entry is a layout resource id, and the array's length is the page count the adapter
        // reports.
        tutorialsArray = Utils.getIntArray(R.array.tutorial_layouts);
        tutorialsBgColors = Utils.getIntArray(R.array.tutorial_colors);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        setContentView(R.layout.activity_nux);

        // Must follow setContentView so the annotated views exist to be bound; every view used
        // below depends on it.
        ButterKnife.bind(this);

        // Defaults to true, so callers that omit the extra still get the skip-ahead check at the
        // end of onCreate.
        boolean doCloseOnLogin = this.getIntent().getBooleanExtra("auto_close", true);
        adapter = new TutorialPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setPageTransformer(false, this);
        ((EdgeScrollNotifyingViewPager) viewPager).setOnSwipeOutListener(this);
        // ViewPager does not report the initial page to its listeners, so page 0 is recorded by
        // hand.
        this.onPageSelected(0);

        springIndicator.setViewPager(viewPager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.setNavigationBarColor(getResources().getColor(R.color.color_surface));
        }

        // When the tutorial was finished before and auto_close is on, goToLoginScreen either opens
        // login or, for a logged-in user, closes this activity at once.
        if (doCloseOnLogin && App.getInstance().isNuxLearnt()) {
            goToLoginScreen();
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPagePosition = position;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSwipeOutAtStart() {

    }

    @Override
    public void onSwipeOutAtEnd() {
        // Swiping past the last page always goes to login, with the slide-in animation requested,
        // whatever the login state.
        launchLoginScreen(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        launched = false;
    }

    /**
     * Shifting each page by -position times its width cancels the pager's sliding, so pages stay
     * stacked in place and only their alpha changes, giving a cross-fade. Example: mid-swipe, with
     * the outgoing page at -0.3 and the incoming page at 0.7, they get alpha 0.7 and 0.3.
     */
    @Override
    public void transformPage(@NonNull View page, float position) {
        page.setTranslationX(-position * (page.getWidth()));

        // Pages a full width or more away are hidden so that stacked neighbours do not show
        // through.
        if (position <= -1.0F || position >= 1.0F) {
            page.setAlpha(0.0F);
        } else if (position == 0.0F) {
            page.setAlpha(1.0F);
        } else {
            // Position is strictly between -1.0F and 1.0F.  Hence 1.0F - Math.abs(...) to get alpha between 0F and 1.0F
            page.setAlpha(1.0F - Math.abs(position));
        }
    }

    private class TutorialPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return tutorialsArray.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /**
         * Inflates the layout for this position, wires the learn-more link when the layout has
         * one, and returns the view itself as the page key, which isViewFromObject matches by
         * identity.
         */
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(NuxActivity.this);
            View layout = inflater.inflate(tutorialsArray[position], container, false);
            View learnMoreTextView = layout.findViewById(R.id.learnMoreTextView);
            if (learnMoreTextView != null) {
                learnMoreTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        learnMoreAboutNodes();
                    }
                });
            }
            // Inflate was called with attach set to false, so adding the page to the container is
            // left to this line.
            container.addView(layout);
            return layout;
        }

        /**
         * Removes the view that instantiateItem returned once the pager drops the page; the
         * container is cast to ViewPager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View)object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are one-based: position 0 gives "1".
            return String.valueOf(position+1);
        }
    }

    /**
     * setNuxLearnt is recorded when login opens, not when login succeeds, so the tutorial counts
     * as seen from that point.
     */
    private void launchLoginScreen(boolean smoothAnimation) {
        if (!launched) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("use_slide_in_anim", smoothAnimation);
            startActivity(intent);
            launched = true;
            App.getInstance().setNuxLearnt();
        }
    }

    @OnClick(R.id.getStartedButton)
    void goToLoginScreen() {
        // A logged-in user has no need of the login screen, so the tutorial just closes.
        if (!App.getInstance().isUserLoggedIn()) {
            launchLoginScreen(false);
        } else {
            finish();
        }
    }

    void learnMoreAboutNodes() {
        startActivity(new Intent(this, NodesTourActivity.class));
    }

    public void moveNext() {
        // ViewPager clamps out-of-range indexes, so calling this on the last page leaves the pager
        // where it is.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    public void movePrevious() {
        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
    }

    void nextButtonClick() {
        moveNext();
    }
}
