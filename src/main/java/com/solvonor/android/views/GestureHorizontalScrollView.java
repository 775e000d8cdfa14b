package com.solvonor.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class GestureHorizontalScrollView extends HorizontalScrollView {

    private MotionEvent previousEvent;

    public GestureHorizontalScrollView(Context context) {
        super(context);
    }

    public GestureHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureHorizontalScrollView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GestureHorizontalScrollView(Context context, AttributeSet attrs,
                                       int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any MOVE whose Y is less than 100 px below the stored event is not intercepted, and that
        // includes any upward movement. A MOVE is only compared with the last event that was
        // passed on to the parent.
        if (previousEvent != null && ev.getAction() == MotionEvent.ACTION_MOVE && (ev.getY() - previousEvent.getY()) < 100) {
            return false;
        }
        // A copy of the MotionEvent is kept, since the system may recycle and reuse the original
        // and change its Y value later.
        if (previousEvent != null) {
            previousEvent.recycle();
        }
        previousEvent = MotionEvent.obtain(ev);
        return super.onInterceptTouchEvent(ev);
    }
}
