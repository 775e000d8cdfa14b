/*
 * Binds the views of a ThingsRearrangeAdapter.Holder row. The constructor looks up each of the
 * four views in the row and stores it on the holder. unbind clears those fields and drops the
 * holder, so a second call throws.
 */
package com.solvonor.android.activities.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.UiThread

import butterknife.Unbinder
import butterknife.internal.Utils

import com.norletra.android.R

class `ThingsRearrangeAdapter$Holder_ViewBinding` @UiThread constructor(target: ThingsRearrangeAdapter.Holder, source: View)
    : Unbinder {
    override fun unbind() {

        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        target.dragIndicatorImageView = null
        target.bgImageView = null
        target.nameTextView = null
        target.indicatorImageView = null

        this.target = null
    }

    private var target: ThingsRearrangeAdapter.Holder? = target


    init {
        // Optional lookups leave a field null rather than failing when the layout lacks that id.
        target.dragIndicatorImageView = Utils.findOptionalViewAsType(source, R.id.drag_indicator_btn, "field 'dragIndicatorImageView'", ImageView::class.java)
        target.bgImageView = Utils.findOptionalViewAsType(source, R.id.bgImageView, "field 'bgImageView'", ImageView::class.java)
        target.nameTextView = Utils.findOptionalViewAsType(source, R.id.nameTextView, "field 'nameTextView'", TextView::class.java)
        target.indicatorImageView = Utils.findOptionalViewAsType(source, R.id.indicatorImageView, "field 'indicatorImageView'", ImageView::class.java)
    }


}
