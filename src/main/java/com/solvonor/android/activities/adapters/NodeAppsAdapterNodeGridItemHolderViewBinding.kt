/*
 * Finds the holder's child views inside the given item view once at construction and stores them
 * in the holder's fields, then clears those same fields when unbind runs. Every field but vBgLike
 * uses an optional typed lookup, so a layout that lacks an id leaves that field null. The binding
 * keeps a nullable reference to the holder, which unbind empties, so unbind can succeed only once.
 */
package com.solvonor.android.activities.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.annotation.UiThread

import butterknife.Unbinder
import butterknife.internal.Utils

import com.norletra.android.R

/**
 * ButterKnife view binding for [NodeAppsAdapter.NodeGridItemHolder].
 */
class `NodeAppsAdapter$NodeGridItemHolder_ViewBinding` @UiThread constructor(
    target: NodeAppsAdapter.NodeGridItemHolder, view: View
) : Unbinder {
    /**
     * Set to null by unbind; null here marks the bindings as already cleared.
     */
    private var target: NodeAppsAdapter.NodeGridItemHolder? = target

    @CallSuper
    override fun unbind() {
        // A second unbind call throws because the first one already set this reference to null.
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        // Dropped first so this binding no longer reaches the holder, even though the local copy
        // is still used below.
        this.target = null
        // Resets each field that init assigns, so the holder keeps no views after unbind.
        target.closeButton = null
        target.menuImageView = null
        target.bgImageView = null
        target.nameTextView = null
        target.appStatusIndicator = null
        target.notificationTextView = null
        target.warningLayout = null
        target.gradientView = null
        target.selectedIndicatorImageView = null
        target.indicatorImageView = null
        target.vBgLike = null
        target.kpiTextView = null
        target.kpiLayout = null
        target.kpiUnitTextview = null
    }

    /**
     * Inside init, target is the non-null constructor parameter; each lookup searches view's
     * hierarchy by id and casts the match to the given class, with the quoted text naming the
     * field.
     */
    init {
        target.closeButton = Utils.findOptionalViewAsType(
            view,
            R.id.closeButton,
            "field 'closeButton'",
            ImageView::class.java
        )
        target.menuImageView = Utils.findOptionalViewAsType(
            view,
            R.id.menuImageView,
            "field 'menuImageView'",
            LinearLayout::class.java
        )
        target.bgImageView = Utils.findOptionalViewAsType(
            view,
            R.id.bgImageView,
            "field 'bgImageView'",
            ImageView::class.java
        )
        target.nameTextView = Utils.findOptionalViewAsType(
            view,
            R.id.nameTextView,
            "field 'nameTextView'",
            TextView::class.java
        )
        target.appStatusIndicator = Utils.findOptionalViewAsType(
            view,
            R.id.AppStatusIndicator,
            "field 'appStatusIndicator'",
            ImageView::class.java
        )
        target.notificationTextView = Utils.findOptionalViewAsType(
            view,
            R.id.notificationTextView,
            "field 'notificationTextView'",
            TextView::class.java
        )
        target.warningLayout = Utils.findOptionalViewAsType(
            view,
            R.id.warningLayout,
            "field 'warningLayout'",
            LinearLayout::class.java
        )
        target.gradientView = Utils.findOptionalViewAsType(
            view,
            R.id.gradientView,
            "field 'gradientView'",
            ImageView::class.java
        )
        // The layout id differs from the field name, so renaming the id in the layout means
        // changing it here as well.
        target.selectedIndicatorImageView = Utils.findOptionalViewAsType(
            view,
            R.id.selection_indicator_imageview,
            "field 'selectedIndicatorImageView'",
            ImageView::class.java
        )
        target.indicatorImageView = Utils.findOptionalViewAsType(
            view,
            R.id.indicatorImageView,
            "field 'indicatorImageView'",
            ImageView::class.java
        )
        // Unlike the other fields, this uses plain findViewById with no description string, and it
        // is null when the id is absent.
        target.vBgLike = view.findViewById(R.id.vBgLike)
        target.kpiTextView = Utils.findOptionalViewAsType(
            view,
            R.id.kpiTextview,
            "field 'kpiTextView'",
            TextView::class.java
        )
        // Typed as ViewGroup, so any container view with this id is accepted.
        target.kpiLayout = Utils.findOptionalViewAsType(
            view,
            R.id.kpiLayout,
            "field 'kpiLayout'",
            ViewGroup::class.java
        )
        target.kpiUnitTextview = Utils.findOptionalViewAsType(
            view,
            R.id.kpiUnitTextview,
            "field 'kpiUnitTextview'",
            TextView::class.java
        )
    }
}
