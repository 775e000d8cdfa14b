package com.solvonor.android.activities

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.data.objects.AccessList

import java.math.BigInteger

/**
 * The access entries of one place, each bound by an AccessListViewHolder.
 */
class AccessListAdapter(private var accessLists: ArrayList<AccessList>?, private val placeId: BigInteger) :
    RecyclerView.Adapter<AccessListViewHolder>() {

    fun setAccessLists(accessLists: ArrayList<AccessList>?) {
        this.accessLists = accessLists
    }

    override fun getItemCount(): Int = accessLists?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_access_list, parent, false)
        return AccessListViewHolder(view, placeId)
    }

    override fun onBindViewHolder(holder: AccessListViewHolder, position: Int) {
        holder.bindData(accessLists!![position])
    }
}
