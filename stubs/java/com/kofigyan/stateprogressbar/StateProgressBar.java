/*
 * Stand-in for the StateProgressBar library (com.kofigyan.stateprogressbar), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of numbered circles joined by a line, one per step: the steps up to the current one are
 * filled, the later ones only outlined, and with all states completed every circle is filled.
 */
public class StateProgressBar extends View {
    public enum StateNumber { ONE, TWO, THREE, FOUR, FIVE }

    private static final int DONE = Color.rgb(0, 150, 136);
    private static final int TODO = Color.rgb(189, 189, 189);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private StateNumber current = StateNumber.ONE;
    private StateNumber max = StateNumber.FIVE;
    private boolean allCompleted = false;

    public StateProgressBar(Context context) {
        super(context);
    }

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentStateNumber(StateNumber state) {
        current = state;
        invalidate();
    }

    public void setMaxStateNumber(StateNumber state) {
        max = state;
        invalidate();
    }

    public void setAllStatesCompleted(boolean completed) {
        allCompleted = completed;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = max.ordinal() + 1;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(h / 2f, w / (count * 3f));
        if (r <= 0) return;
        float cy = getPaddingTop() + h / 2f;
        float step = count > 1 ? (w - 2 * r) / (count - 1) : 0;
        paint.setStrokeWidth(r / 4f);
        paint.setTextSize(r);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            float cx = getPaddingLeft() + r + i * step;
            boolean done = allCompleted || i <= current.ordinal();
            if (i > 0) {
                paint.setColor(done ? DONE : TODO);
                canvas.drawLine(cx - step + r, cy, cx - r, cy, paint);
            }
            paint.setColor(done ? DONE : TODO);
            paint.setStyle(done ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, r - paint.getStrokeWidth() / 2f, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(done ? Color.WHITE : Color.DKGRAY);
            canvas.drawText(String.valueOf(i + 1), cx, cy + r / 3f, paint);
        }
    }
}
