package com.solvonor.android.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.norletra.android.R
import com.solvonor.android.activities.adapters.ScenesGridAdapter
import com.solvonor.android.activities.picker.DelayPickerFragment
import com.solvonor.android.activities.picker.NodeAppPickerFragment
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.data.objects.Scene
import com.solvonor.android.receivers.SelectionListener

import java.util.ArrayList

/**
 * Lets the user pick what a scene or an alert is made of: things with their actions or settings
 * (or their events with "show_events"), delays ("show_delay"), or a whole scene ("show_scenes").
 * Picked actions go back under "actions", a picked scene under "scene". With
 * "enable_multi_select" several actions are collected until Done is tapped.
 */
class PickerActivity : BaseLoggedInActivity(), NodeAppPickerFragment.OnNodeAppActionPickListener,
    DelayPickerFragment.DelayPickListener, SelectionListener {

    private val pickedActions = ArrayList<NodeAppAction>()
    private var multiSelect = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker)
        multiSelect = intent.getBooleanExtra("enable_multi_select", false)
        if (intent.getBooleanExtra("show_scenes", false)) {
            showScenes()
            return
        }

        val tabs = findViewById<TabLayout>(R.id.tabs)
        if (intent.getBooleanExtra("show_things", true)) {
            tabs.addTab(tabs.newTab().setText(R.string.picker_things).setTag(TAB_THINGS))
        }
        if (intent.getBooleanExtra("show_delay", false)) {
            tabs.addTab(tabs.newTab().setText(R.string.picker_delay).setTag(TAB_DELAY))
        }
        tabs.visibility = if (tabs.tabCount > 1) View.VISIBLE else View.GONE
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.tag as Int)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (savedInstanceState == null && tabs.tabCount > 0) {
            showTab(tabs.getTabAt(0)!!.tag as Int)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (multiSelect) {
            menu.add(Menu.NONE, R.id.picker_done, Menu.NONE, R.string.picker_done)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.picker_done) {
            returnActions()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun showTab(tab: Int) {
        val fragment: Fragment = if (tab == TAB_DELAY) {
            DelayPickerFragment.newInstance(null)
        } else {
            NodeAppPickerFragment.newInstance(
                null, intent.getBooleanExtra("show_events", false), null,
                intent.getBooleanExtra("show_settings", false)
            )
        }
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    private fun showScenes() {
        findViewById<TabLayout>(R.id.tabs).visibility = View.GONE
        val columns = resources.getInteger(R.integer.numberOfColumnsInDashBoard)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, columns)
        val adapter = ScenesGridAdapter(this, true, columns, null)
        adapter.setSelectionListener(this)
        recyclerView.adapter = adapter
        findViewById<android.view.ViewGroup>(R.id.container).addView(recyclerView)
    }

    override fun onNodeAppActionPick(action: NodeAppAction) {
        pick(action)
    }

    /**
     * A delay such as "5s" becomes a sleep action of 5 seconds.
     */
    override fun onDelayPicked(delayName: String) {
        val action = NodeAppAction()
        action.type = NodeAppAction.TYPE_DELAY
        action.ints = intArrayOf(delayName.removeSuffix("s").toInt())
        pick(action)
    }

    private fun pick(action: NodeAppAction) {
        pickedActions.add(action)
        if (multiSelect) {
            showCrouton(getString(R.string.picker_picked, pickedActions.size))
        } else {
            returnActions()
        }
    }

    private fun returnActions() {
        val data = Intent()
        data.putParcelableArrayListExtra("actions", pickedActions)
        setResult(if (pickedActions.isEmpty()) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
        finish()
    }

    override fun onSceneSelected(selectedScene: Scene) {
        setResult(Activity.RESULT_OK, Intent().putExtra("scene", selectedScene))
        finish()
    }

    override fun onNodeAppSelected(view: View, nodeApp: NodeApp) {}

    override fun onRenderSelectedNodeApp(view: View, position: Int) {}

    override fun onEventOrActionSelected(eventOrAction: Any, nodeApp: NodeApp) {}

    companion object {
        private const val TAB_THINGS = 0
        private const val TAB_DELAY = 1
    }
}
