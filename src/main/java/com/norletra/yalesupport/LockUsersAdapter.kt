/*
 * Shows one lock controller's users as cards and lets the hub owner either open a user's details
 * or, in selection mode, choose at most one user. getItemCount returns zero while data or its user
 * list is null, so binding runs only once both exist. The one choice is held in selectedUser. Card
 * taps and checkbox toggles both change it, report it to the listener and redraw every row, so
 * only the chosen row stays checked.
 */
package com.norletra.yalesupport

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.solvonor.android.App
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.data.objects.LockControllerData
import com.solvonor.android.data.objects.LockUser
import com.solvonor.android.data.objects.NodeApp

class LockUsersAdapter(
        private val context: Context,
        var data: LockControllerData?,
        val app: NodeApp,
        val isSelectionMode: Boolean = false,
        var listener: OnLockUserSelectedListener? = null,
        var selectedUser: LockUser? = null
) : RecyclerView.Adapter<LockUsersAdapter.ViewHolder>() {
    private val layoutInflater: LayoutInflater

    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var userCard: CardView
        var mTextView: TextView
        var userStateTextView: TextView
        var mUserImage: ImageView
        var checkBox: CheckBox

        init {
            userCard = v.findViewById(R.id.userCard)
            mTextView = v.findViewById(R.id.usersName)
            userStateTextView = v.findViewById(R.id.userStateTextView)
            mUserImage = v.findViewById(R.id.userImageSmall)
            checkBox = v.findViewById(R.id.checkbox)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.custom_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Builds the state text. If updatedAt is more than 35000 ms old, the state name gets a Failed
     * prefix, so a user updated 40 s ago in state X reads Failed X. One updated 10 s ago reads X.
     * With no timestamp and no state, the text is empty.
     */
    private fun status(user: LockUser): String {
        var status = ""
        // A state not confirmed within 35 seconds of the last update is reported as failed
        if (user.currentState != null && user.updatedAt != null && user
                        .updatedAt!!
                        .time + 35000 < System.currentTimeMillis()) {
            status = "Failed " + user.currentState!!.name
        } else if (user.currentState != null) {
            status = user.currentState!!.name
        }
        return status
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The user list is copied to an array on every bind and indexed by position, which stays
        // in range because getItemCount reports the same list's size.
        val user = data!!.users!!.toTypedArray()[position]
        holder.mTextView.text = user!!.name
        holder.mUserImage.setImageResource(R.drawable.user6)
        holder.userCard.setOnClickListener {
            if (app.hub.isOwner(App.getInstance().user_2!!.id)) {
                if (isSelectionMode) {
                    // Tapping the user who is already chosen clears the choice, so taps toggle
                    // selection. This compares the objects by equality, while the checkbox below
                    // compares ids.
                    selectedUser = if (selectedUser == user) {
                        null
                    } else {
                        user
                    }
                    if (listener != null) {
                        listener!!.onUserSelected(selectedUser)
                    }
                    notifyDataSetChanged()
                } else {
                    val intent = Intent(context, DetailedAccount::class.java)
                    intent.putExtra("lock_user", user)
                    intent.putExtra("app", app)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            } else {
                (context as BaseActivity).showCrouton("You are not the owner")
            }
        }
        // SYNCED users show no state line, so status is only asked for users in other or null
        // states.
        if (user.currentState != LockUser.State.SYNCED) {
            holder.userStateTextView.visibility = View.VISIBLE
            holder.userStateTextView.text = status(user)
        } else {
            holder.userStateTextView.visibility = View.GONE
        }
        // The old listener is removed first because this holder may be recycled from another user.
        // Otherwise setting isChecked would fire it and change selectedUser for the wrong row.
        holder.checkBox.setOnCheckedChangeListener(null)
        holder.checkBox.isChecked = selectedUser != null && user.id == selectedUser!!.id
        if (isSelectionMode) {
            holder.checkBox.visibility = View.VISIBLE
        }
        holder.checkBox.setOnCheckedChangeListener { compoundButton, isChecked ->
            selectedUser = if (isChecked) {
                user
            } else {
                null
            }
            if (listener != null) {
                listener!!.onUserSelected(selectedUser)
            }
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data?.users?.size?:0
    }

    init {
        layoutInflater = LayoutInflater.from(context)
    }
}
