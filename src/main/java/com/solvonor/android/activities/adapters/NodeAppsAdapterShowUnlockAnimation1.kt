/*
 * Listens to an animation, logs each lifecycle event with Timber and hides the given Lottie view
 * once the animation ends.
 */
package com.solvonor.android.activities.adapters

import android.animation.Animator
import android.view.View

import com.airbnb.lottie.LottieAnimationView

import timber.log.Timber

class NodeAppsAdapterShowUnlockAnimation1(private val animationView: LottieAnimationView) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator?) {
        Timber.d("onAnimationStart")
    }

    override fun onAnimationEnd(animation: Animator?) {
        Timber.d("onAnimationEnd")
        // GONE also removes the view from layout, so the finished animation stops taking space.
        animationView.visibility = View.GONE
    }

    override fun onAnimationCancel(animation: Animator?) {
        Timber.d("onAnimationCancel")
    }

    override fun onAnimationRepeat(animation: Animator?) {
        Timber.d("onAnimationRepeat")
    }
}
