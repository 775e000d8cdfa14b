package com.solvonor.android.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.RulesAdapter
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache

/**
 * The rules of the selected place as a list; each row's switch enables or disables its rule.
 */
class RulesFragment : VisibleStateListeningEventBusFragment() {

    private var adapter: RulesAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_rules, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.rulesListView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = RulesAdapter(baseActivity, rulesOfSelectedPlace(), null, this)
        recyclerView.adapter = adapter
        return view
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun rulesOfSelectedPlace(): MutableList<Ifttt> {
        val placeId = App.getInstance().selectedPlaceId
        return MemCache.getIftttsSorted().filter { it.belongsTo(placeId) }.toMutableList()
    }

    private fun refresh() {
        adapter?.let {
            it.setIfttts(rulesOfSelectedPlace())
            it.notifyDataSetChanged()
        }
    }

    @Suppress("unused")
    fun onEventMainThread(event: Events.RefreshIfttts) {
        refresh()
    }

    @Suppress("unused")
    fun onEventMainThread(event: Events.PlaceSwitch) {
        refresh()
    }
}
