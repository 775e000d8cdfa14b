/*
 * Switches a screen between icon mode and picture mode from an adapter-view selection. Position 0
 * shows the icon card and hides the picture group, and any other position does the reverse.
 */
package com.solvonor.android.activities

import android.view.View
import android.widget.AdapterView

import androidx.constraintlayout.widget.Group

import com.google.android.material.card.MaterialCardView
import com.norletra.android.R

class PicPopupItemSelectedListener(private val rootView: View) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(
        parent: AdapterView<*>?,
        selectedView: View?,
        position: Int,
        id: Long
    ) {
        if (position == 0) {
            rootView.findViewById<Group>(R.id.pictureGroup).visibility = View.GONE
            rootView.findViewById<MaterialCardView>(R.id.iconGroup).visibility = View.VISIBLE
        } else {
            rootView.findViewById<Group>(R.id.pictureGroup).visibility = View.VISIBLE
            rootView.findViewById<MaterialCardView>(R.id.iconGroup).visibility = View.GONE
        }
    }

    /**
     * With no selection, visibility is left as it was.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {}

}
