/*
 * Shows remote buttons as tiles whose text colour reflects each button's state, and passes taps on
 * to the owning RemoteFragment. Each bind colours the title from the learnt state, the vibration
 * flag and whether the button is in the shared selectedButtons list. It then attaches a listener
 * that puts the button in the tapped view's tag before calling handleButtonClick, so the fragment
 * reads the button from the view.
 */
package com.solvonor.android.activities.adapters

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.card.MaterialCardView
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.RemoteFragment
import com.solvonor.android.App

import remotes.data.RemoteButton

class CustomRemoteButtonAdapter(
    private val context: Context,
    private val buttons: ArrayList<RemoteButton>,
    val remoteFragment: RemoteFragment,
    val selectedButtons: ArrayList<RemoteButton>
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    override fun getItemCount(): Int {
        return buttons.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        var btn = buttons[i]
        (holder as InitializeButtons).setDetails(btn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.eir_custom_btn_tile, parent, false)
        return InitializeButtons(v)
    }

    inner class InitializeButtons(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val title: TextView
        private val tile: MaterialCardView
        fun setDetails(button: RemoteButton) {
            title.text = button.name

            // States ordered at or after LEARNT count as usable and start in black; later checks
            // can override that colour.
            if (button.currentState >= RemoteButton.State.LEARNT) {
                title.setTextColor(Color.BLACK)

                // A button with isVib set shows the secondary variant colour instead of black.
                if (button.isVib) {
                    title.setTextColor(
                        App.getInstance().resources.getColor(
                            R.color.color_secondary_variant
                        )
                    )
                }

                // Selection is checked last, so a selected button shows colorSelected even when
                // isVib is also set.
                if (selectedButtons.contains(button)) {
                    title.setTextColor(
                        App.getInstance().resources.getColor(
                            R.color.colorSelected
                        )
                    )
                }
            } else {
                // A button not yet learnt is greyed out.
                title.setTextColor(App.getInstance().resources.getColor(R.color.grey))
            }
            tile.setOnClickListener {
                if(button.currentState >= RemoteButton.State.LEARNT) {
                    it.tag = button
                } else {
                    // A button that is not learnt has its index reset to 0 before the fragment
                    // receives it, so handling starts from the first position.
                    button.index = 0
                    it.tag = button
                }
                remoteFragment.handleButtonClick(it)
            }
        }

        init {
            title = itemView.findViewById<View>(R.id.custom_btn) as TextView
            tile = itemView.findViewById<View>(R.id.customTile) as MaterialCardView
        }
    }

    /**
     * Each position reports its own view type, so RecyclerView never recycles a holder from one
     * position into another.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
