package com.solvonor.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

//ViewPager that notifies a listener when the user drags past the first or last page
public class EdgeScrollNotifyingViewPager extends ViewPager {
    //This is our callback
    public interface OnSwipeOutListener {

        public void onSwipeOutAtStart();

        public void onSwipeOutAtEnd();
    }

    //X coordinate where the current drag started
    float mStartDragX;

    public EdgeScrollNotifyingViewPager(Context context) {
        super(context);
    }

    public EdgeScrollNotifyingViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //Compares the drag direction with the current page to detect edge swipes
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returns what the parent's interception returns. The edge callbacks are fired in addition
        // to that and do not affect it.
        float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartDragX = x;
                break;

            case MotionEvent.ACTION_MOVE:
                // A drag to the right on the first page counts as swiping out at the start. This
                // check runs on every MOVE event, so the listener can be called many times in one
                // drag.
                if (mStartDragX < x && getCurrentItem() == 0) {
                    // mListener must be set before any drag reaches an edge page. Otherwise this
                    // line throws a NullPointerException.
                    mListener.onSwipeOutAtStart();
                } else if (mStartDragX > x
                        && getCurrentItem() == getAdapter().getCount() - 1) {
                    mListener.onSwipeOutAtEnd();

                }

                break;

        }
        return super.onInterceptTouchEvent(event);

    }

    OnSwipeOutListener mListener;

    public void setOnSwipeOutListener(OnSwipeOutListener listener) {
        mListener = listener;
    }

}
