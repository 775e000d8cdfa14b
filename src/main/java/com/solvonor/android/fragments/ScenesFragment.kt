package com.solvonor.android.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.solvonor.android.activities.AmendSceneActivity
import com.solvonor.android.activities.adapters.ScenesGridAdapter
import com.solvonor.android.activities.adapters.decorators.MarginDecoration
import com.solvonor.android.utils.Events

/**
 * The scenes of the selected place as a grid; a tap runs the scene. Its menu's add item opens a
 * blank scene (AmendSceneActivity with "other_data" null).
 */
class ScenesFragment : VisibleStateListeningEventBusFragment() {

    private var adapter: ScenesGridAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_scenes, container, false)
        val columns = resources.getInteger(R.integer.numberOfColumnsInDashBoard)
        val recyclerView = view.findViewById<RecyclerView>(R.id.scenesGridView)
        recyclerView.layoutManager = GridLayoutManager(activity, columns)
        recyclerView.addItemDecoration(MarginDecoration(requireActivity(), R.dimen.margin_grid))
        adapter = ScenesGridAdapter(requireActivity(), false, columns, this)
        recyclerView.adapter = adapter
        setHasOptionsMenu(true)
        return view
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(Menu.NONE, R.id.action_add_scene, Menu.NONE, R.string.add_scene).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.action_add_scene) {
            return super.onOptionsItemSelected(item)
        }
        startActivity(Intent(activity, AmendSceneActivity::class.java).putExtra("other_data", null as java.io.Serializable?))
        return true
    }

    override fun onResume() {
        super.onResume()
        refresh()
    }

    private fun refresh() {
        adapter?.triggerDataSetChanged()
    }

    @Suppress("unused")
    fun onEventMainThread(event: Events.RefreshScenes) {
        refresh()
    }

    @Suppress("unused")
    fun onEventMainThread(event: Events.PlaceSwitch) {
        refresh()
    }
}
