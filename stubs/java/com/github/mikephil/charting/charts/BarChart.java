/*
 * Stand-in for the MPAndroidChart library (com.github.mikephil.charting), which no registry
 * reachable here serves. It is not that library: it holds only the members this app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart drawn with android.graphics: the bars of every data set, their values, the labels
 * of the x axis and of the left axis, and the legend. It neither zooms nor scrolls, so the whole
 * x range is always visible.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean drawValueAboveBar = true;
    private boolean drawBarShadow = false;
    private boolean fitBars = false;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public BarData getData() {
        return data;
    }

    public void setData(BarData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /** Drops the data; the chart is empty until setData. */
    public void clear() {
        data = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    /** This chart never zooms, so there is nothing to reset. */
    public void resetZoom() {
        invalidate();
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    /** Draws a light shadow over the full height behind each bar. */
    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    /** Values are written over the bars only while there are at most count bars. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /** Widens the x range by half a bar on each side, so that no bar is cut at the edges. */
    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    public boolean isInverted(YAxis.AxisDependency axis) {
        return (axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight).isInverted();
    }

    public float getLowestVisibleX() {
        return xMin();
    }

    public float getHighestVisibleX() {
        return xMax();
    }

    private float halfBar() {
        return data == null ? 0.5f : data.getBarWidth() / 2f;
    }

    private float xMin() {
        if (!Float.isNaN(xAxis.getAxisMinimum())) return xAxis.getAxisMinimum();
        return (data == null ? 0f : data.getXMin()) - (fitBars ? halfBar() : 0f);
    }

    private float xMax() {
        if (!Float.isNaN(xAxis.getAxisMaximum())) return xAxis.getAxisMaximum();
        return (data == null ? 1f : data.getXMax()) + (fitBars ? halfBar() : 0f);
    }

    private float yMin() {
        if (!Float.isNaN(axisLeft.getAxisMinimum())) return axisLeft.getAxisMinimum();
        return data == null ? 0f : Math.min(0f, data.getYMin());
    }

    private float yMax() {
        if (!Float.isNaN(axisLeft.getAxisMaximum())) return axisLeft.getAxisMaximum();
        float max = data == null ? 1f : data.getYMax();
        return max + Math.abs(max - yMin()) * axisLeft.getSpaceTop() / 100f;
    }

    private float px(float value, int unit) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textPx = px(axisLeft.getTextSize(), TypedValue.COMPLEX_UNIT_SP);
        float pad = px(4, TypedValue.COMPLEX_UNIT_DIP);
        paint.setTextSize(textPx);

        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad + textPx;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (legend.isEnabled() && data != null) bottom -= textPx + pad;
        if (xAxis.isEnabled()) bottom -= textPx + pad;

        float x0 = xMin(), x1 = xMax(), y0 = yMin(), y1 = yMax();
        if (x1 <= x0) x1 = x0 + 1f;
        if (y1 <= y0) y1 = y0 + 1f;

        // left axis labels, and room for them
        if (axisLeft.isEnabled()) {
            int count = axisLeft.getLabelCount();
            float widest = 0f;
            for (int i = 0; i < count; i++) {
                widest = Math.max(widest, paint.measureText(axisLeft.label(y0 + (y1 - y0) * i / (count - 1))));
            }
            float labelRight = left + widest;
            left = labelRight + pad;
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            for (int i = 0; i < count; i++) {
                float v = y0 + (y1 - y0) * i / (count - 1);
                float y = bottom - (v - y0) / (y1 - y0) * (bottom - top);
                canvas.drawText(axisLeft.label(v), labelRight, y + textPx / 3f, paint);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(left, y, right, y, paint);
                    paint.setColor(Color.DKGRAY);
                }
            }
        }
        if (right <= left || bottom <= top) return;
        float sx = (right - left) / (x1 - x0);
        float sy = (bottom - top) / (y1 - y0);
        float zeroY = bottom - (Math.max(y0, Math.min(0f, y1)) - y0) * sy;

        // x axis labels, one per granularity step, at most labelCount of them
        if (xAxis.isEnabled()) {
            float step = Math.max(xAxis.getGranularity(), (x1 - x0) / xAxis.getLabelCount());
            step = (float) Math.ceil(step / xAxis.getGranularity()) * xAxis.getGranularity();
            float labelY = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM ? bottom + pad + textPx : top - pad;
            paint.setColor(Color.DKGRAY);
            for (float v = (float) Math.ceil(x0); v <= x1; v += step) {
                String label = xAxis.label(v);
                float x = left + (v - x0) * sx;
                float w = paint.measureText(label);
                if (xAxis.isAvoidFirstLastClippingEnabled()) x = Math.max(left + w / 2f, Math.min(right - w / 2f, x));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(label, x, labelY, paint);
            }
        }
        if (data == null) return;

        // the bars and their values
        int bars = 0;
        for (int s = 0; s < data.getDataSetCount(); s++) bars += data.getDataSetByIndex(s).getEntryCount();
        float half = data.getBarWidth() / 2f * sx;
        float valuePx = px(data.getValueTextSize(), TypedValue.COMPLEX_UNIT_SP);
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float cx = left + (e.getX() - x0) * sx;
                float y = bottom - (Math.max(y0, Math.min(y1, e.getY())) - y0) * sy;
                if (drawBarShadow) {
                    paint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(cx - half, top, cx + half, bottom, paint);
                }
                paint.setColor(set.getColor());
                canvas.drawRect(cx - half, Math.min(y, zeroY), cx + half, Math.max(y, zeroY), paint);
                if (bars <= maxVisibleValueCount) {
                    ValueFormatter f = set.getValueFormatter();
                    String text = f != null ? f.getBarLabel(e) : String.valueOf(e.getY());
                    paint.setColor(Color.DKGRAY);
                    paint.setTextSize(valuePx);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, cx, drawValueAboveBar ? Math.min(y, zeroY) - pad : Math.min(y, zeroY) + valuePx, paint);
                    paint.setTextSize(textPx);
                }
            }
        }

        // the legend: a square of each set's colour and its label, in a row under the chart
        if (legend.isEnabled()) {
            float form = px(legend.getFormSize(), TypedValue.COMPLEX_UNIT_DIP);
            float gap = px(legend.getXEntrySpace(), TypedValue.COMPLEX_UNIT_DIP);
            paint.setTextSize(px(legend.getTextSize(), TypedValue.COMPLEX_UNIT_SP));
            paint.setTextAlign(Paint.Align.LEFT);
            float x = getPaddingLeft() + pad;
            float y = getHeight() - getPaddingBottom() - pad;
            for (int s = 0; s < data.getDataSetCount(); s++) {
                IBarDataSet set = data.getDataSetByIndex(s);
                paint.setColor(set.getColor());
                canvas.drawRect(x, y - form, x + form, y, paint);
                x += form + pad;
                paint.setColor(Color.DKGRAY);
                String label = set.getLabel() == null ? "" : set.getLabel();
                canvas.drawText(label, x, y, paint);
                x += paint.measureText(label) + gap;
            }
        }
    }
}
