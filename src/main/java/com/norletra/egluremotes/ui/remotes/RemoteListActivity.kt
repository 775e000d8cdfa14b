/*
 * Shows one IR device's remotes as tabbed pages in a ViewPager and lets the user pick remote
 * buttons or shortcuts, returning the choice as an activity result. Intent extras read in onCreate
 * fix the mode flags. onResume starts observing the view model's device info, and each onChanged
 * stores it in irDeviceInfo and refreshes the pager adapter, whose page count and page-to-remote
 * mapping are derived from that info. Outside selection mode the pages are a favourites page, one
 * page per remote and a final "Add New" page, and the options menu drives shortcut pinning,
 * editing, delete-all and manual sync. In selection modes, buttons collected in the view model's
 * selectedButtons are packed into a NodeAppAction and sent back to the caller.
 */
package com.norletra.egluremotes.ui.remotes

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.util.Log
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.edit.AddRemotePromptFragment
import com.norletra.egluremotes.ui.remotes.edit.EditRemoteActivity
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.activities.BaseLoggedInActivity
import com.solvonor.android.activities.HomeActivity
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ServerUtils

import remotes.data.EGluDeviceRemoteInfo
import remotes.data.Remote
import remotes.data.RemoteButton
import remotes.data.persist.RemotesFileStore

import timber.log.Timber

/**
 * Serves as its own LiveData observer for the device info and as its own ActionMode callback, so
 * all three roles share the mode flags and irDeviceInfo below.
 */
class RemoteListActivity : BaseLoggedInActivity(), Observer<EGluDeviceRemoteInfo>, android.view.ActionMode.Callback {
    /**
     * The [SectionsPagerAdapter] that provides the fragments for each of the sections.
     */
    private var mSectionsPagerAdapter: SectionsPagerAdapter? = null

    /**
     * The [ViewPager] that will host the section contents.
     */
    private var mViewPager: ViewPager? = null
    /**
     * Read from the "other_data" extra in onCreate; its key and placeId go into shortcut ids and
     * shortcut intents.
     */
    internal lateinit var nodeApp: NodeApp
    private lateinit var viewModel: RemoteListViewModel
    /**
     * Set from intent extras in onCreate and never changed afterwards; together they decide page
     * layout, menus and the toolbar title.
     */
    private var isInSelectionMode = false
    private var isInShortcutSelectionMode = false
    /**
     * Stays null until the first onChanged; the adapter treats null as zero remotes when counting
     * pages.
     */
    private var irDeviceInfo: EGluDeviceRemoteInfo? = null
    private var isEditOptionShowing = false
    private var isEditable: Boolean = false
    /**
     * -1 means no remote to jump to; onChanged resets it to -1 after its first use.
     */
    private var preSelectedRemoteId = -1

    @RequiresApi(25)
    private fun createHomeScreenShortcut(remote: Remote) {
        val shortcutManager = getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        val intent = Intent(this, HomeActivity::class.java)
        // Same "key_remoteId" format that handleAddShortCutOnHomeScreen matches against, e.g. key
        // abc and remote 7 give "abc_7".
        val uniqueShortCutId = nodeApp.key + "_" + remote.remoteId.toString()
        intent.action = "shortcut"
        intent.putExtra("is_shortcut_from_home", true)
        intent.putExtra("placeId", nodeApp.placeId.toString())
        intent.putExtra("shortcut_type", "remote")
        intent.putExtra("shortcut_id", uniqueShortCutId)
        intent.putExtra("remote_id", remote.remoteId)
        intent.putExtra("node_app", nodeApp.key)
        // SINGLE_TOP with CLEAR_TASK makes the shortcut start HomeActivity in a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val pinShortcutInfo = ShortcutInfo.Builder(this, uniqueShortCutId)
                .setShortLabel(remote.name)
                .setLongLabel(remote.name)
                .setIcon(Icon.createWithResource(this@RemoteListActivity, com.norletra.android.R.drawable.asset_remote1))
                .setIntent(intent)
                .build()
        // The new shortcut goes first and trailing entries are dropped until the list fits the
        // per-activity limit, e.g. with a limit of 4 and 4 existing, the last one is removed.
        val dynamicShortcuts = shortcutManager.dynamicShortcuts
        dynamicShortcuts.add(0, pinShortcutInfo)
        while (dynamicShortcuts.size > shortcutManager.maxShortcutCountPerActivity) {
            dynamicShortcuts.removeAt(dynamicShortcuts.size - 1)
        }
        shortcutManager.dynamicShortcuts = dynamicShortcuts//could add more ShortcutInfo...
        Timber.d("added dynamic shortcut")
        // Pinning needs API 26; on API 25 only the dynamic shortcut is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            shortcutManager.requestPinShortcut(pinShortcutInfo, null)
            Timber.d("requestedPinShortcut")
        }
    }

    private fun addRemoteFragment(): Fragment {
        return AddRemotePromptFragment.newInstance()
    }

    @RequiresApi(25)
    private fun handleAddShortCutOnHomeScreen(`object`: Remote) {
        val shortcutManager = getSystemService(Context.SHORTCUT_SERVICE) as ShortcutManager
        val shortCuts = shortcutManager.dynamicShortcuts
        // Only dynamic shortcuts are searched, so a shortcut that exists only as a pinned one is
        // not detected here.
        val exitingShortCut = shortCuts.firstOrNull { it.id == "${nodeApp.key}_${`object`.remoteId}" }

        if (exitingShortCut == null) {
            promptAddShortcut(`object`)
        } else {
            showCrouton("Shortcut already exists.")
        }
    }

    private fun handleDeleteAllRemotesRequest() {
        AlertDialog.Builder(this,R.style.DayNightDialogStyle)
                .setMessage("All your remotes information will be lost.")
                .setTitle("Confirm")
                .setPositiveButton(R.string.delete_all_remotes) { dialog: DialogInterface?, which: Int ->
                    try {
                        EventLogger.clog("eir_delete_remote_all")
                        viewModel.deleteButton(nodeApp, 0, 0)
                    } catch (e: UnsupportedOperationException) {
                        showCrouton(e.message.toString())
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
    }

    /**
     * Clears both the view model's selection and the selection held by each cached RemoteFragment,
     * so the two stay consistent.
     */
    private fun clearSelection() {
        viewModel.selectedButtons.clear()
        mSectionsPagerAdapter?.requestClear()
    }

    @RequiresApi(25)
    private fun promptAddShortcut(`object`: Remote) {
        AlertDialog.Builder(this)
                .setTitle("Home Screen Shortcut:" + "  " + `object`.name)
                .setMessage("Create a home screen shortcut for ${`object`.name} remote for quick access")
                .setPositiveButton("Add Shortcut") { dialog, which ->
                    createHomeScreenShortcut(`object`)
                }.show()
    }

    /**
     * Cached fragments drop their selection before the pages are rebuilt.
     */
    private fun refresh() {

        mSectionsPagerAdapter?.requestClear()

        // The first call attaches the adapter; later calls use notifyDataSetChanged, which empties
        // the fragment cache, and since getItemPosition returns POSITION_NONE the pager recreates
        // every page.
        if (findViewById<ViewPager>(R.id.container).adapter == null) {
            findViewById<ViewPager>(R.id.container).adapter = mSectionsPagerAdapter
        } else {
            mSectionsPagerAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Flattens buttons into alternating remote and button ids, e.g. buttons (3,10) and (3,11)
     * become [3, 10, 3, 11].
     */
    private fun remoteButtonsToRidBidFormat(remoteButtons: ArrayList<RemoteButton>): IntArray {
        val ints = IntArray(remoteButtons.size * 2)
        var i = 0
        for (remoteButton in remoteButtons) {
            ints[i++] = remoteButton.remoteId
            ints[i++] = remoteButton.buttonId
        }
        return ints
    }

    private fun showAlert(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    private fun showSelectionSummaryAndConfirm() {
        val toBeShown = viewModel.getSelectionSummary()
        val selectedButtonsAdapter = ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, toBeShown)

        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_remote_scene_selection)
        val listViewSelectedActions = dialog.findViewById<ListView>(R.id.selectedList)
        listViewSelectedActions.adapter = selectedButtonsAdapter
        listViewSelectedActions.isFastScrollAlwaysVisible = true
        dialog.setTitle("Selected Buttons")

        val confirmSelectionAction = dialog.findViewById<Button>(R.id.confirm_selected_buttons)
        val resetSelectedAction = dialog.findViewById<Button>(R.id.reset_selected_buttons)
        val actionNameEditText = dialog
                .findViewById<TextInputEditText>(R.id.actionNameEditText)
        // With exactly one selected entry its summary text prefills the action name field.
        if (toBeShown.size == 1) {
            actionNameEditText.setText(toBeShown[0])
        }

        // Confirming finishes the activity with the name typed in the dialog and the shortcut-mode
        // flag.
        confirmSelectionAction.setOnClickListener {
            setResultAndNavigateBack(actionNameEditText.text.toString(), isInShortcutSelectionMode)
        }

        // Reset clears all selections and closes the dialog without finishing.
        resetSelectedAction.setOnClickListener {
            clearSelection()
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Position is a pager index, so outside selection mode remote n sits at tab n + 1.
     */
    fun goToTab(position: Int) {
        val tab = findViewById<TabLayout>(R.id.pager_title_strip).getTabAt(position)
        tab?.select()
    }

    fun handleSelectionDoneAction() {
        if (viewModel.selectedButtons.size > 0) {
            showSelectionSummaryAndConfirm()
        } else {
            showAlert("You have not chosen any button. Choose one first.")
        }
    }

    /**
     * Always reports the click as handled, including for unknown items.
     */
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?): Boolean {
        if (item?.itemId == R.id.cancel_action) {
            finish()
        } else if (item?.itemId == R.id.action_selection_done) {
            handleSelectionDoneAction()
        }
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        enableTranslucencyIfAvailable()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remote_list)
        setSupportActionBar(toolbar)
        // Set up the ViewPager with the sections adapter.
        mViewPager = findViewById<View>(R.id.container) as ViewPager
        val fragmentManager: FragmentManager = supportFragmentManager
        mSectionsPagerAdapter = SectionsPagerAdapter(fragmentManager)
        viewModel = ViewModelProviders.of(this).get(RemoteListViewModel::class.java)

        // The extras and "other_data" are required; a missing bundle throws here through the
        // non-null assertions.
        nodeApp = intent!!.extras!!.getSerializable("other_data") as NodeApp
        viewModel!!.eId = nodeApp!!.nodeId
        isInSelectionMode = intent.extras!!.getBoolean("is_selection_mode", false)
        isInShortcutSelectionMode = intent.extras!!.getBoolean("is_shortcut_selection_mode", false)
        // Editing is never allowed in button-selection mode, whatever "is_editable" says.
        isEditable = !isInSelectionMode && intent.extras!!.getBoolean("is_editable", false)
        preSelectedRemoteId = intent.getIntExtra("pre_selected_remote_id", -1)

        mViewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                print("page Scrolled $state")
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                print("page Scrolled from:$position fraction:$positionOffset to:$positionOffsetPixels")
            }

            // Rebuilding the menu on each page change lets the shortcut and edit items follow the
            // current page.
            override fun onPageSelected(position: Int) {
                invalidateOptionsMenu()
            }
        })
    }

    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        mode?.setTitle("Select Remote Actions")
        mode?.subtitle = intent.getStringExtra("eid")
        // The toolbar is hidden while the action mode bar is shown and restored in
        // onDestroyActionMode.
        toolbar?.visibility = View.GONE
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!isInSelectionMode && !isInShortcutSelectionMode) {
            menuInflater.inflate(R.menu.menu_remote_list, menu)
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1) {
                // The shortcut item is shown only on remote pages, which are neither the first
                // (favourites) nor the last (add) page, and only from API 25.
                if (mViewPager?.currentItem != 0 && mViewPager!!.currentItem != mSectionsPagerAdapter!!.count - 1) {
                    menu.findItem(R.id.add_home_screen_shortcut).isVisible = true
                }
            }
            if (!isEditable) {
                menu.findItem(R.id.action_delete_all_remotes).isVisible = false
            }
            menu.findItem(R.id.action_delete_all_remotes).isVisible = false
            // Edit visibility is decided 100 ms later from the pager position at that time, and
            // again only remote pages show it.
            Handler().postDelayed({
                menu.findItem(R.id.action_edit_remote).isVisible = (mViewPager!!.currentItem != mSectionsPagerAdapter!!.count - 1
                        && mViewPager!!.currentItem != 0)
            }, 100)
        } else {
            menuInflater.inflate(R.menu.menu_remote_list_select_action_mode, menu)
        }
        // The done item exists only in the selection menu layout; in normal mode it is hidden.
        if (!isInSelectionMode && !isInShortcutSelectionMode) {
            menu.findItem(R.id.action_selection_done).isVisible = false
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode?) {
        Log.d(RemoteListActivity::class.java.simpleName, "onDestroyActionMode: ")
        toolbar?.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val id = item.itemId

        when (id) {
            R.id.action_add_remote -> {
                // The last page is the add-remote page.
                goToTab(mSectionsPagerAdapter!!.count - 1)

            }
            R.id.add_home_screen_shortcut -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                EventLogger.clog("eir_add_home_shortcut_remote")
                // currentItem - 1 turns the page into a remote index, which holds only outside
                // selection mode where page 0 is favourites; the item is shown only there.
                val remote = irDeviceInfo?.remotes?.get(mViewPager!!.currentItem - 1)
                handleAddShortCutOnHomeScreen(remote!!)
            }
            R.id.cancel_action -> finish()
            R.id.action_edit_remote -> {
                val remote = irDeviceInfo?.remotes?.get(mViewPager!!.currentItem - 1)
                // The remote is handed to EditRemoteActivity through RemotesFileStore's draft;
                // only nodeApp travels as an extra.
                RemotesFileStore.setDraftRemote(remote!!)
                val intent = Intent(this,EditRemoteActivity::class.java)
                intent.putExtra("other_data", nodeApp)
                startActivity(intent)
            }
            R.id.action_delete_all_remotes -> handleDeleteAllRemotesRequest()
            R.id.sync_all_remotes -> {
                EventLogger.clog("eir_manual_refresh")
                ServerUtils.downloadRemoteInfo(nodeApp.nodeId)
            }
            R.id.action_selection_done -> handleSelectionDoneAction()
            else -> {
            }
        }
        // Every item, handled or not, is also passed to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Maps pager positions to pages; e.g. with 3 remotes outside selection mode the count is 5: 0
     * favourites, 1 to 3 remotes 0 to 2, 4 Add New. In button-selection mode the count is 3 and
     * position equals remote index.
     */
    inner class SectionsPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Caches RemoteFragment instances by remoteId so repeated getItem calls reuse them until
         * notifyDataSetChanged empties the cache.
         */
        private val fragments = HashMap<Int, RemoteFragment>()

        override fun getItem(position: Int): Fragment {
            // getItem is called to instantiate the fragment for the given page.
            val count = irDeviceInfo?.remotes?.size ?: 0
            synchronized(fragments) {
                if (position == 0 && !isInSelectionMode) {
                    return FavAndShortcutFragment.newInstance(isInShortcutSelectionMode);
                }
                if (position == count + 1 && !isInSelectionMode) {
                    return addRemoteFragment()
                }
                val index = if (!isInSelectionMode) position - 1 else position
                val remote = irDeviceInfo?.remotes?.get(index)
                // A cached fragment is refreshed and returned instead of creating a new one.
                if (!fragments.containsKey(remote!!.remoteId)) {
                    val remoteFragment = RemoteFragment.newInstance(remote, isInSelectionMode,isEditable)
                    fragments[remote.remoteId] = remoteFragment
                    Timber.d("creating new fragment")
                } else {
                    Timber.d("Reading fragment from cache")
                    fragments[remote.remoteId]?.refresh()
                }
                return fragments[remote.remoteId] as Fragment
            }
        }


        override fun getPageTitle(position: Int): CharSequence? {
            val count = irDeviceInfo?.remotes?.size ?: 0
            if (position == 0 && !isInSelectionMode) return "Favourites"
            if (position == 0 && isInShortcutSelectionMode) return "Favourites"
            if (position == count + 1 && !isInSelectionMode) return "Add New"
            val index = if (!isInSelectionMode) position - 1 else position
            // With no device info outside selection mode the count is 2 and position 1 is the add
            // page, so no remote is looked up.
            val remote = irDeviceInfo!!.remotes!![index]
            return remote.name
        }

        override fun getCount(): Int {
            if (isInShortcutSelectionMode) {
                return 1
            }
            // Two extra pages (favourites and add) exist only outside button-selection mode;
            // shortcut selection mode shows a single page.
            val size = irDeviceInfo?.remotes?.size ?: 0
            return if (isInSelectionMode) size else size + 2
        }

        /**
         * POSITION_NONE tells the pager that every existing page is stale, forcing recreation on
         * each data change.
         */
        override fun getItemPosition(`object`: Any): Int {
            return PagerAdapter.POSITION_NONE
        }

        override fun notifyDataSetChanged() {
            Timber.d("notifyDataSetChanged")
            fragments.clear()
            super.notifyDataSetChanged()
        }

        /**
         * Only cached RemoteFragments are cleared; the favourites and add pages are not in the
         * cache.
         */
        fun requestClear() {
            for (fragment in fragments.values) {
                fragment.clearSelection()
            }
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Button selection takes precedence over shortcut selection, and the node app's name is
        // used otherwise.
        toolbar?.title = if (isInSelectionMode) "Select Buttons"
        else if (isInShortcutSelectionMode) "Select Shortcuts"
        else nodeApp.name
    }

    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?): Boolean {
        // The selection menu is inflated each time the action mode is prepared.
        menuInflater.inflate(R.menu.menu_remote_list_select_action_mode, menu!!)
        return true
    }

    override fun onResume() {
        super.onResume()
        // Observation is tied to this activity's lifecycle, so onChanged runs while the activity
        // is started.
        viewModel.info.observe(this, this)
        // Called with true on resume and false in onPause, so the calls come in pairs around the
        // visible period.
        ServerUtils.irNodeWarmUpAndCoolDown(nodeApp, true)
        refresh()
        invalidateOptionsMenu()
    }

    override fun onPause() {
        ServerUtils.irNodeWarmUpAndCoolDown(nodeApp, false)
        super.onPause()
    }

    fun setResultAndNavigateBack(input: CharSequence, shortCutSelection: Boolean) {
        // strs carries the action name and whether it came from shortcut selection, as "true" or
        // "false"; ints carries the flattened remote and button ids.
        val result = NodeAppAction()
        if (shortCutSelection){
            result.strs = arrayOf(input.toString(),"true")
        }else{
            result.strs = arrayOf(input.toString(),"false")
        }
        result.type = 4
        result.setApp(nodeApp)
        result.setInts (remoteButtonsToRidBidFormat(viewModel.selectedButtons))
        val intent = Intent()
        // The cast picks the Parcelable overload of putExtra.
        intent.putExtra("action", result as Parcelable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onChanged(t: EGluDeviceRemoteInfo) {
        Timber.d("onChanged")
        // The progress bar is hidden once data arrives and is not shown again by this class.
        findViewById<ProgressBar>(R.id.toolbar_progress_bar).visibility = View.GONE
        irDeviceInfo = t
        refresh()
        // Preselection runs only once, on the first non-null data, because the id is reset
        // afterwards. If the remote is not found, the current page stays. Outside selection mode
        // the tab offset of 1 skips the favourites page.
        if (preSelectedRemoteId != -1 && t != null) {
            val preSelectedRemote = t.remotes.firstOrNull { it.remoteId == preSelectedRemoteId }
            if (preSelectedRemote != null) {
                val remotePosition = t.remotes!!.indexOf(preSelectedRemote)
                if (remotePosition >= 0) {
                    goToTab(if (isInSelectionMode) remotePosition else remotePosition + 1)
                }
            }
            preSelectedRemoteId = -1
        }
    }

    /**
     * Event handler with an empty body; refresh errors cause no action here.
     */
    fun onEventMainThread(error: Events.RefreshIr?) {
    }

}
