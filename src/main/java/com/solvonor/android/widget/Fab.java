/*
 * A floating action button for a material sheet library that animates its own show and hide.
 * Showing first starts a translation animation through the view's property animator, then scales
 * up from zero if the button was not yet visible. Hiding scales down to zero around the current
 * translated pivot and sets the view invisible. Both paths share one duration and one interpolator
 * loaded from resources.
 */
package com.solvonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gordonwong.materialsheetfab.AnimatedFab;
import com.norletra.android.R;

public class Fab extends FloatingActionButton implements AnimatedFab {

    /**
     * Shared duration in milliseconds for the translation, show and hide animations.
     */
    private static final int FAB_ANIM_DURATION = 200;

    public Fab(Context context) {
        super(context);
    }

    public Fab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Fab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loaded from resources on each call, so every animation gets its own interpolator instance.
     */
    private Interpolator getInterpolator() {
        return AnimationUtils.loadInterpolator(getContext(),
                R.interpolator.msf_interpolator);
    }

    /**
     * Runs through the view property animator, so the move is applied to the view's real
     * translation and stays there when it ends.
     */
    private void setTranslation(float xTranslation, float yTranslation) {
        animate()
        .setInterpolator(getInterpolator())
        .setDuration(FAB_ANIM_DURATION)
        .translationX(xTranslation)
        .translationY(yTranslation);
    }

    @Override
    public void hide() {
        // Only a visible button gets a scale-down animation; a button that is already hidden or
        // gone just keeps its visibility change below.
        if (getVisibility() == View.VISIBLE) {
            // The pivot is shifted by the current translation so the shrink happens where the
            // moved button appears, not where it was laid out.
            float pivotX = getPivotX() + getTranslationX();
            float pivotY = getPivotY() + getTranslationY();
            ScaleAnimation hideAnim = new ScaleAnimation(1, 0, 1, 0,
                    pivotX, pivotY);
            hideAnim.setDuration(FAB_ANIM_DURATION);
            hideAnim.setInterpolator(getInterpolator());
            startAnimation(hideAnim);
        }

        // Set right after starting the animation; the running scale animation keeps drawing the
        // view until it finishes.
        setVisibility(View.INVISIBLE);
    }

    @Override
    public void show() {
        // Showing with no arguments also animates the translation back to 0, 0.
        show(0, 0);
    }

    @Override
    public void show(float translationX, float translationY) {
        // The translation animation starts on every call, even when the button is already visible.
        setTranslation(translationX, translationY);

        if (getVisibility() != View.VISIBLE) {
            // Uses the target translation rather than the current one, because the move animation
            // above is still under way.
            float pivotX = getPivotX() + translationX;
            float pivotY = getPivotY() + translationY;
            ScaleAnimation showAnim;
            // Both coordinates must be non-zero to use the absolute pivot. For example, pivot 28,
            // 28 with translation -28, 40 gives pivotX 0, so the scale falls back to the view's
            // center.
            if (pivotX != 0 && pivotY != 0) {
                showAnim = new ScaleAnimation(0, 1, 0, 1, pivotX, pivotY);
            } else {
                // The pivot can be zero before the view has been laid out,
                // so scale around the view's own center instead.
                showAnim = new ScaleAnimation(0, 1, 0, 1,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            }

            showAnim.setDuration(FAB_ANIM_DURATION);
            showAnim.setInterpolator(getInterpolator());
            startAnimation(showAnim);
        }

        setVisibility(View.VISIBLE);
    }
}
