package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.tabs.TabLayout
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.RemoteListActivity
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.PlacesBaseAdapter
import com.solvonor.android.data.objects.Place
import com.solvonor.android.fragments.CamerasListActivityFragment
import com.solvonor.android.fragments.NodeAppsListFragment
import com.solvonor.android.fragments.RulesFragment
import com.solvonor.android.fragments.ScenesFragment
import com.solvonor.android.services.PushProcessor
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NavDrawerUtils
import java.math.BigInteger

/**
 * The main screen of a signed-in user: the selected place with its things, rooms, scenes and
 * rules in tabs, and the navigation drawer. A user who is not signed in is sent to the tutorial,
 * which leads to the sign-in screen. Notification taps (extra "push") and home-screen shortcuts
 * (action "shortcut") open here too.
 */
class HomeActivity : BaseLoggedInActivity() {

    private var drawerToggle: ActionBarDrawerToggle? = null
    private var statesAsked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!App.getInstance().isUserLoggedIn) {
            startActivity(Intent(this, NuxActivity::class.java))
            finish()
            return
        }
        // at start and after sign-in: the settings the cloud keeps for the account (once a process)
        App.getInstance().initializeAppSettings()
        setContentView(R.layout.activity_home)

        val tabs = findViewById<TabLayout>(R.id.tabs)
        for (title in TAB_TITLES) {
            tabs.addTab(tabs.newTab().setText(title))
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        if (savedInstanceState == null) {
            showTab(0)
        }
        NavDrawerUtils.populateNavDrawer(findViewById(R.id.navdrawer), this)
        handleIntent(intent)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val drawerLayout = findViewById<DrawerLayout>(R.id.drawer_layout) ?: return
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        drawerToggle = toggle
    }

    override fun onResume() {
        super.onResume()
        showPlace()
        setupPlaceSelector()
        // once the place is shown (started again, the stored one), its states are asked for, as after a sign-in once
        // the personalization is in (which may come before Home listens)
        if (!statesAsked) {
            statesAsked = true
            App.getInstance().checkAppsStatus()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_places -> startActivity(Intent(this, PlacesListActivity::class.java))
            R.id.action_security_center -> startActivity(Intent(this, SecurityCenterActivity::class.java))
            R.id.action_connectivity -> InternetQualityDialogHelper().show(this, null)
            R.id.action_rearrange_things -> startActivity(Intent(this, ThingsRearrangeActivity::class.java))
            else -> return drawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * The drawer's place selector: the user's places, the selected one checked, each with a
     * shortcut to its settings; picking one switches to it.
     */
    private fun setupPlaceSelector() {
        val spinner = findViewById<Spinner>(R.id.spinner) ?: return
        val places = MemCache.getPlaces()
        val selected = currentPlace()?.id
        spinner.onItemSelectedListener = null
        spinner.adapter = PlacesBaseAdapter(this, places, selected, true)
        spinner.setSelection(places.indexOfFirst { it.id == selected }.coerceAtLeast(0), false)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                showPlace(places[position].id)
                (spinner.adapter as PlacesBaseAdapter).setSelectedPlaceId(places[position].id)
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun showTab(position: Int) {
        val fragment = when (position) {
            1 -> RoomListFragment.newInstance()
            2 -> ScenesFragment()
            3 -> RulesFragment()
            4 -> CamerasListActivityFragment.newInstance()
            else -> NodeAppsListFragment.newInstance(false, null)
        }
        // the cameras list adds through Home's button
        findViewById<View>(R.id.addCameraButton).visibility = if (position == 4) View.VISIBLE else View.GONE
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }

    /**
     * Shows the selected place's name in the toolbar.
     */
    private fun showPlace() {
        title = currentPlace()?.name ?: getString(R.string.app_name)
    }

    private fun handleIntent(intent: Intent) {
        // A tapped notification shows the place of the hub it is about.
        intent.getBundleExtra("push")?.getString(PushProcessor.EXTRA_HUB_ID)?.let { hubId ->
            MemCache.getPersonalizationData(hubId, 0, 0.toByte())?.placeId?.let { showPlace(it) }
        }
        if (intent.getBooleanExtra("is_shortcut_from_home", false)) {
            intent.getStringExtra("placeId")?.let { showPlace(BigInteger(it)) }
            if (intent.getStringExtra("shortcut_type") == "remote") {
                openRemote(intent.getStringExtra("node_app"), intent.getIntExtra("remote_id", -1))
            }
        }
    }

    private fun showPlace(placeId: BigInteger) {
        if (placeId != App.getInstance().selectedPlaceId) {
            switchPlace(placeId)
            showPlace()
        }
    }

    /**
     * Opens the remotes of the node app with the shortcut's remote selected.
     */
    private fun openRemote(nodeAppKey: String?, remoteId: Int) {
        val nodeApp = nodeAppKey?.let { MemCache.getApp(it) }
        if (nodeApp == null) {
            showCrouton(R.string.shortcut_device_not_found)
            return
        }
        val remoteIntent = Intent(this, RemoteListActivity::class.java)
        remoteIntent.putExtra("other_data", nodeApp)
        remoteIntent.putExtra("pre_selected_remote_id", remoteId)
        startActivity(remoteIntent)
    }

    @Suppress("unused")
    fun onEventMainThread(event: Events.PlaceSwitch) {
        showPlace()
    }

    @Suppress("unused")
    fun onEventMainThread(event: Events.RefreshRooms) {
        showPlace()
    }

    /** A hub's place comes with its personalization, which a sign-in downloads after Home opens: then the place's states are fetched. */
    @Suppress("unused")
    fun onEventMainThread(event: Events.PersonalizationDataDownloaded) {
        App.getInstance().checkAppsStatus()
    }

    companion object {
        private val TAB_TITLES = intArrayOf(R.string.tab_things, R.string.tab_rooms, R.string.tab_scenes, R.string.tab_rules, R.string.tab_cameras)

        /**
         * The selected place; when none of the user's places is selected, the first one becomes
         * selected. Null while the user has no place.
         */
        fun currentPlace(): Place? {
            MemCache.getPlace(App.getInstance().selectedPlaceId)?.let { return it }
            val first = MemCache.getPlaces().firstOrNull() ?: return null
            switchPlace(first.id)
            return first
        }
    }
}
