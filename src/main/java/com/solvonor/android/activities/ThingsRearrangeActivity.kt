/*
 * Shows the current place's visible apps in a grid that the user can reorder by dragging, then
 * saves the resulting order. onCreate copies the filtered apps from MemCache into appsList, builds
 * the grid and adapter, and wires the toolbar action button. When that button is clicked, the
 * adapter's current list is read, reduced to app keys and written for the selected place off the
 * main thread, and only then does the screen finish.
 */
package com.solvonor.android.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.ThingsRearrangeAdapter
import com.solvonor.android.activities.adapters.decorators.MarginDecoration
import com.solvonor.android.activities.thingsrearrangehelper.SimpleItemTouchHelperCallback
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.MemCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import remotes.data.persist.AppSettingsFileStore
import timber.log.Timber

class ThingsRearrangeActivity : BaseLoggedInActivity() {
    var apps: ArrayList<NodeApp>? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    var appsList: ArrayList<NodeApp>? = null
    private lateinit var thingsRearrangeAdapter: ThingsRearrangeAdapter
    /**
     * Keeps the input order, so the returned keys are the sort order that gets persisted; apps
     * must be non-null.
     */
    fun getAppsKeyList(apps: ArrayList<NodeApp>?): ArrayList<String> {
        val list = ArrayList<String>()
        for (app in apps!!) {
            list.add(app.key)
        }
        return list
    }

    private lateinit var nodesRecyclerView: RecyclerView

    private fun setUpGrid() {
        nodesRecyclerView = findViewById(R.id.nodesGridView)
        setupNodeApps()
    }

    private fun setupNodeApps() {
        val context = applicationContext
        nodesRecyclerView.addItemDecoration(MarginDecoration(context, R.dimen.margin_grid))
        nodesRecyclerView.setHasFixedSize(true)
        // The column count comes from resources, so it can differ by screen configuration.
        val numberOfColumnsInDashBoard = resources.getInteger(R.integer.numberOfColumnsInDashBoard)
        val gridLayoutManager: LinearLayoutManager =
            GridLayoutManager(context, numberOfColumnsInDashBoard)
        gridLayoutManager.isSmoothScrollbarEnabled = true
        nodesRecyclerView.layoutManager = gridLayoutManager
        nodesRecyclerView.isNestedScrollingEnabled = false
        thingsRearrangeAdapter = ThingsRearrangeAdapter(this)
        nodesRecyclerView.adapter = thingsRearrangeAdapter
        // The callback receives the drag gestures that ItemTouchHelper detects and hands them to
        // the adapter, which holds the list being reordered.
        val callback: SimpleItemTouchHelperCallback =
            SimpleItemTouchHelperCallback(thingsRearrangeAdapter)
        mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper!!.attachToRecyclerView(nodesRecyclerView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_things_rearrange)
        appsList = ArrayList(MemCache.getVisibleAppsFilteredByPlace())
        // The summary section is hidden on this screen, leaving only the grid.
        findViewById<LinearLayout>(R.id.mateSummaryLayout).visibility = View.GONE
        setUpGrid()
        Timber.d("onChanged$apps")
        // Persist the new order for the selected place, then close the screen
        findViewById<ImageButton>(R.id.toolbar_action).setOnClickListener {
            // Takes the adapter's list at click time, so it reflects every drag made so far.
            apps = thingsRearrangeAdapter.getAppsList()
            showCroutonIndefinite("Saving...")
            // The write runs on a background dispatcher, and the activity closes only after it
            // returns, so leaving the screen never cuts the save short.
            GlobalScope.launch(Dispatchers.IO) {
                withContext(Dispatchers.Default) {
                    // The order is stored per place, keyed by the selected place id as a string.
                    AppSettingsFileStore.updatePlaceSortOrder(App.getInstance().selectedPlaceId
                        .toString(), getAppsKeyList(apps))
                }

                runOnUiThread { finish() }
            }
            Timber.d("onChangedclicked$apps")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up arrow behaves like the back button and does not save the order.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
