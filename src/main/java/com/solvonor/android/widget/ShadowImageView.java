/*
 * Draws the ImageView's bitmap with a drop-shadow paint, or falls back to normal ImageView drawing
 * when the drawable is not a bitmap; the shadow paint is built once and reused.
 */
package com.solvonor.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ShadowImageView extends ImageView {

    private Paint mShadow;

    public ShadowImageView(Context context) {
        super(context);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the shared paint lazily on the first draw: blur radius 10, no horizontal offset, 2
     * down, opaque black.
     */
    private Paint createShadow() {
        if (mShadow != null) return mShadow;

        mShadow = new Paint();
        mShadow.setShadowLayer(10.0f, 0.0f, 2.0f, 0xFF000000);

        return mShadow;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint shadow = createShadow();

        if (getDrawable() instanceof BitmapDrawable) {
            // Switches to a software layer with the shadow paint so that the paint's shadow layer
            // is rendered for the bitmap draw.
            setLayerType(View.LAYER_TYPE_SOFTWARE, shadow);
            // The cast needs a BitmapDrawable; the bitmap is drawn at the top-left at its own
            // pixel size, so the scale type is not applied on this path.
            canvas.drawBitmap(((BitmapDrawable) getDrawable()).getBitmap(), 0.0f, 0.0f, shadow);
        } else {
            super.onDraw(canvas);
        }
    }


}
