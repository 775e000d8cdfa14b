/*
 * Builds a two-part screen for the current node. It reads the node's stored remote data from
 * RemotesFileStore and splits it into favourite buttons, grouped per remote, and scene shortcuts.
 * onCreateView does all of this work. Each part shows a RecyclerView when it has entries and a
 * placeholder otherwise. The host activity must be a RemoteListActivity, since its nodeApp selects
 * the data and it is handed to both adapters. In shortcut selection mode the whole favourites part
 * is hidden.
 */
package com.norletra.egluremotes.ui.remotes

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.viewmodels.RemoteListViewModel
import com.solvonor.android.activities.adapters.RemoteShortCutGridAdapter
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.fragments.BaseFragment
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.Remote
import remotes.data.RemoteButton
import remotes.data.persist.RemotesFileStore
import timber.log.Timber

open class FavAndShortcutFragment : BaseFragment() , Observer<Remote> {
    /**
     * Read from the fragment arguments in onCreateView. It is passed to the shortcut adapter and
     * also decides whether favourites are hidden.
     */
    private var isInShortcutSelectionMode: Boolean = false;
    private var remoteInfo:MutableLiveData<EGluDeviceRemoteInfo>? = null
    private lateinit var viewModel: RemoteListViewModel
    /**
     * Passed unchanged to SectionRecyclerViewAdapter as its view type.
     */
    private var recyclerViewType:Int = 2

    private lateinit var vibrator:Vibrator
    private lateinit var nodeApp:NodeApp

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This returns the same activity-scoped instance already fetched in onCreateView, which
        // runs earlier. It then observes editedRemote for as long as this fragment's lifecycle
        // lasts.
        viewModel  = ViewModelProviders.of(activity!!).get(RemoteListViewModel::class.java)
        viewModel.editedRemote.observe(this, this)
    }

    private var RECYCLER_VIEW_TYPE = "recycler_view_type"

    private var recyclerViewer:RecyclerView? = null
    private var shortCutRecyclerView:RecyclerView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_fav_shortcut_remote, container, false)
        // Requires arguments to be set, as newInstance does. Without them the !! throws.
        isInShortcutSelectionMode = arguments?.getBoolean("is_shortcut_selection_mode", false)!!
        nodeApp = (activity as RemoteListActivity).nodeApp

        remoteInfo = RemotesFileStore.get((activity as RemoteListActivity).nodeApp.nodeId)
        // Fetched here because the shortcut adapter needs it before onActivityCreated runs.
        viewModel = ViewModelProviders.of(requireActivity()).get(RemoteListViewModel::class.java)
        // The vibrator is taken from the application context, then shared with both adapters.
        vibrator = requireActivity().applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


        val shortcutsList: HashMap<Int, String> = hashMapOf()
        val remotes: HashMap<String, ArrayList<RemoteButton>> = hashMapOf()

        if (remoteInfo != null) {
            remoteInfo?.value?.remotes?.let {

                for (remote in it){
                    val buttons  = ArrayList<RemoteButton>()
                    for (button in remote.buttons) {
                        // Only buttons marked isVib count as favourites. Each one is stamped with
                        // its owning remote's id before it is collected.
                        if (button.isVib) {
                            button.remoteId = remote.remoteId
                            buttons.add(button)
                        }
                    }
                    if (buttons.size > 0) {
                        // The key joins the name with the list position. A remote named TV at
                        // index 2 gives "TV,2", so two remotes with the same name still get
                        // separate sections. Remotes with no isVib buttons get no section at all.
                        val index = it.indexOf(remote)
                        remotes.put("${remote.name},${index}", buttons)
                    }
                }
            }

            remoteInfo?.value?.scenes?.let {
                for (scene in it) {
                    // The map is keyed by remoteId, so if two scenes share an id, the later
                    // scene's name replaces the earlier one.
                    shortcutsList.put(scene.remoteId, scene.name)
                }
            }
        }

        val shortCutLayout = rootView.findViewById<LinearLayout>(R.id.shortcutsLayout)
        val shortCutPlaceholderLayout = rootView.findViewById<LinearLayout>(R.id.shortcutsLayoutPlaceholder)
        // An empty shortcut map hides the list and shows the placeholder layout instead.
        if (shortcutsList.size > 0) {
            shortCutPlaceholderLayout.visibility = View.GONE
            shortCutLayout.visibility = View.VISIBLE
            shortCutRecyclerView = rootView.findViewById(R.id.shortCutRecyclerView)
            if (shortCutRecyclerView != null) {
                shortCutRecyclerView!!.setHasFixedSize(true)
                // Shortcuts are laid out in a grid three columns wide.
                val layoutManager = GridLayoutManager(context, 3)
                shortCutRecyclerView!!.layoutManager = layoutManager
            }



            populateshortCutRecyclerView(shortcutsList)

        }else{
            shortCutLayout.visibility = View.GONE
            shortCutPlaceholderLayout.visibility = View.VISIBLE
        }

        val favLayout = rootView.findViewById<LinearLayout>(R.id.favoritesLayout)
        val favPlaceholderLayout = rootView.findViewById<LinearLayout>(R.id.favoritesLayoutPlaceholder)
        // The same show-or-placeholder rule applies to favourites, based on the number of remotes
        // that have at least one isVib button.
        if (remotes.size > 0) {
            favPlaceholderLayout.visibility = View.GONE
            favLayout.visibility = View.VISIBLE
            recyclerViewer = rootView.findViewById(R.id.sectioned_recycler_view)

            if (recyclerViewer != null) {
                // If we know the size of the list will not change,
                // set the RecyclerView#hasFixedSize to improve scrolling performance.
                recyclerViewer!!.setHasFixedSize(true)

                val layoutManager = LinearLayoutManager(context)
                recyclerViewer!!.layoutManager = layoutManager
            }

            populateRecyclerView(remotes)

        }else{
            favLayout.visibility = View.GONE
            favPlaceholderLayout.visibility = View.VISIBLE
        }

        // This runs after the checks above, so in selection mode both favourite views end up
        // hidden whatever they hold.
        if (isInShortcutSelectionMode) {
            favLayout.visibility = View.GONE
            favPlaceholderLayout.visibility = View.GONE
        }

        return rootView
    }


    /**
     * Turns each map entry into a SectionModel of its key and a copy of its button list. HashMap
     * iteration order is not defined, so the order of sections is not guaranteed.
     */
    fun populateRecyclerView(favButtons:HashMap<String,ArrayList<RemoteButton>>){
        val sectionModels:ArrayList<SectionModel> = ArrayList()

        for (key in favButtons.keys){

            val buttonArray:ArrayList<RemoteButton> = ArrayList()
            val buttons = favButtons[key]!!
            for (button in buttons) {
                buttonArray.add(button)
            }
            sectionModels.add(SectionModel(key,buttonArray))
        }
        var sectionRecyclerViewAdapter:SectionRecyclerViewAdapter? = null
        // No adapter is built while the fragment has no context, and in that case the list is
        // given a null adapter.
        context?.let {
            sectionRecyclerViewAdapter =
                SectionRecyclerViewAdapter(
                    (activity as RemoteListActivity),
                    recyclerViewType,
                    sectionModels,
                    vibrator
                )
        }

        recyclerViewer?.adapter = sectionRecyclerViewAdapter
    }

    fun populateshortCutRecyclerView(titles : HashMap<Int,String>){
        // As with favourites, the adapter is null when there is no context. Selection mode and the
        // shared view model are passed on so the grid can act on what the user picks.
        val adapter = context?.let {
                RemoteShortCutGridAdapter(
                    (activity as RemoteListActivity),
                    titles,
                    vibrator,
                    selectionMode = isInShortcutSelectionMode,
                    viewModel = viewModel
                )
            }

        shortCutRecyclerView?.adapter = adapter
    }


    /**
     * Edited-remote updates are only logged here and do not rebuild either list.
     */
    override fun onChanged(t: Remote) {
        Timber.d("onChanged")
    }

    companion object {

        /**
         * This is the intended way to create the fragment, because onCreateView needs the
         * selection-mode flag in the arguments.
         */
        fun newInstance(isInShortcutSelectionMode: Boolean): FavAndShortcutFragment {
            Timber.d("RemoteFragment.newInstance()")

            val fragment = FavAndShortcutFragment()

            val args = Bundle()
            args.putBoolean("is_shortcut_selection_mode", isInShortcutSelectionMode)
            fragment.arguments = args

            return fragment
        }
    }

}
