/*
 * Lets the user pick one action, status or setting from a list of apps, with one collapsible
 * section per app, and hands the chosen NodeAppAction to the host activity through
 * OnNodeAppActionPickListener. onCreate reads the arguments set by newInstance, and onCreateView
 * builds the adapter, whose init filters and sorts the apps and records which section holds the
 * preselected action. A plain action is reported as soon as its row is tapped. A setting opens
 * either RemoteListActivity, whose result arrives in onActivityResult, or an overview popup in a
 * dialog, which fills selectedNodeAppAction through onSettingsChoosen before OK sends it back.
 * selectedNodeAppAction is shared state: it starts as the preselected action, is cleared when a
 * popup opens, and is replaced by whatever the user picks.
 */
package com.solvonor.android.activities.picker

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.norletra.android.R
import com.norletra.egluremotes.ui.remotes.RemoteListActivity
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.objects.Action
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.data.objects.Setting
import com.solvonor.android.fragments.VisibleStateListeningEventBusFragment
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.OverViewPopup
import com.solvonor.android.views.RegulatorViewHelper
import com.solvonor.android.views.RgbOverviewPopup
import com.solvonor.android.views.TunableDimmerViewHelper

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator
import java.util.LinkedHashMap

class NodeAppPickerFragment : VisibleStateListeningEventBusFragment(), OverViewPopup.OnSettingsChoosenListener {
    /**
     * Matches the RemoteListActivity result in onActivityResult.
     */
    val REQUEST_CODE_GET_REMOTE_ACTIONS = 102
    private var defaultColor: Int = 0
    private var mListener: OnNodeAppActionPickListener? = null
    private var recyclerView: RecyclerView? = null
    private var isEvent: Boolean = false
    private var selectedNodeAppAction: NodeAppAction? = null
    private var skipNodeApps: ArrayList<NodeApp>? = null
    /**
     * Index of the section to expand after layout; setSelectedSection sets it from the adapter's
     * init, otherwise it stays 0 and the first section opens.
     */
    private var selectedSection: Int = 0
    private var alertDialog: AlertDialog? = null
    /**
     * When true, visibleSettings are listed after the operations and also count when deciding
     * whether an app is shown.
     */
    private var showSettings: Boolean = false


    /**
     * Chooses the editor from the app type. IR devices open RemoteListActivity for a result, where
     * setting id 42 requests selection mode and any other id requests shortcut selection mode. RGB
     * apps with setting 1, any IWS_TD_1 app (limited to this setting id), and dimmers with setting
     * 1 get a popup. Every other combination does nothing.
     */
    private fun launchSettingsPicker(app: NodeApp, setting: Setting) {
        var overViewPopup: OverViewPopup? = null
        if (app.appType == AppType.IR_DEVICE) {
            startActivityForResult(
                Intent(
                    activity,
                    RemoteListActivity::class.java
                ).also {
                    if (setting.id == 42) {
                        it.putExtra("is_selection_mode", true)
                    } else {
                        it.putExtra("is_shortcut_selection_mode", true)
                    }
                    it.putExtra("other_data", app)
                }, REQUEST_CODE_GET_REMOTE_ACTIONS
            )
        } else if (app.appType == AppType.RGB && setting.id == 1) {
            overViewPopup = RgbOverviewPopup(app, requireActivity(), true, true)
        } else if (app.releaseNodeType == ReleasedNodeType.IWS_TD_1) {
            overViewPopup = TunableDimmerViewHelper(
                app,
                activity,
                true,
                true,
                arrayListOf(setting.id)
            )
        } else if (app.appType == AppType.DIMMER && setting.id == 1) {
            overViewPopup = RegulatorViewHelper(app, activity, true, true)
        }

        // Clearing the selection here means OK returns something only after the popup reports a
        // choice to onSettingsChoosen, because this fragment is registered as its listener.
        if (overViewPopup != null) {
            selectedNodeAppAction = null
            overViewPopup.pickerMode = true
            // Cancelling drops the dialog reference. OK hands the dialog to
            // sendBackSettingsChoosen so it can reopen it when nothing was chosen.
            alertDialog = AlertDialog.Builder(requireActivity(), R.style.MyDialogTheme)
                .setView(overViewPopup.view)
                .setOnCancelListener { alertDialog = null }
                .setPositiveButton(android.R.string.ok) { di, _ ->
                    sendBackSettingsChoosen(di)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
            overViewPopup.setOnSettingsChangedListener(this)
            alertDialog!!.show()
        }
    }

    /**
     * Sends the current selection to the host activity. With no selection it shows the dialog
     * again, so OK without a choice leaves the popup open. With a null dialog, as from
     * onActivityResult, nothing happens.
     */
    private fun sendBackSettingsChoosen(dialog: DialogInterface?) {
        if (selectedNodeAppAction != null) {
            val listener = activity as OnNodeAppActionPickListener
            listener.onNodeAppActionPick(selectedNodeAppAction!!)
        } else {
            dialog?.let { (it as AlertDialog).show() }
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_CODE_GET_REMOTE_ACTIONS && resultCode == Activity.RESULT_OK) {
            // A successful result must carry an "action" extra. If the data or the extra is
            // missing, a NullPointerException is thrown. The null dialog below means a valid
            // action is reported straight away.
            selectedNodeAppAction = data?.getParcelableExtra("action") ?: throw NullPointerException()
            sendBackSettingsChoosen(null)
        }
    }

    /**
     * The host must implement OnNodeAppActionPickListener; if it does not, attaching fails with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is OnNodeAppActionPickListener) {
            mListener = context
        } else {
            throw RuntimeException(requireContext().toString() + " must implement OnNodeAppActionPickListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            selectedNodeAppAction =
                requireArguments().getParcelable(ARG_SELECTED_NODEAPP_ACTION)
            // Switches the whole list from operations and settings to statuses.
            isEvent = requireArguments().getBoolean(ARG_SHOW_EVENTS)
            // Apps in this list are removed from the picker by the adapter.
            skipNodeApps = requireArguments().getSerializable("involved_apps") as ArrayList<NodeApp>?
            showSettings = requireArguments().getBoolean("show_settings")
        }

        // Fallback colour passed to loadInto for the header icons.
        defaultColor = resources.getColor(R.color.color_2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_node_app_picker, container, false)
        // Apps of the current place and the hub's apps are joined into one list; the adapter
        // filters it further.
        val allApps = MemCache.allAppsFilteredByPlace + MemCache.hubAppsInCurrentPlace

        recyclerView = view.findViewById(android.R.id.list)
        recyclerView!!.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        // The layout manager must be set before this line, because the adapter's init may call
        // setSelectedSection, which scrolls through recyclerView's LinearLayoutManager.
        val adapter = NodeAppPickerAdapter(allApps, requireContext(), skipNodeApps, showSettings)
        recyclerView!!.adapter = adapter
        // Posting runs after the adapter's init has set selectedSection. All sections are
        // collapsed, then only that one is expanded if it exists: with 5 sections and
        // selectedSection 3, section 3 opens, and with no sections nothing opens.
        recyclerView!!.post {
            adapter.collapseAllSections()
            if(adapter.sectionCount > selectedSection) {
                adapter.expandSection(selectedSection)
            }
        }

        return view
    }

    /**
     * Drops the host reference taken in onAttach.
     */
    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Only stores a type-1 action for this app, with ints built by Utils.mapToIntArray from the
     * chosen map, which LinkedHashMap keeps in insertion order. Nothing is sent until OK triggers
     * sendBackSettingsChoosen.
     */
    override fun onSettingsChoosen(app: NodeApp, settingsChoosen: LinkedHashMap<Int, Int>) {
        selectedNodeAppAction = NodeAppAction()
        selectedNodeAppAction!!.setApp(app)
        selectedNodeAppAction!!.type = 1
        selectedNodeAppAction!!.ints = Utils.mapToIntArray(settingsChoosen)
    }

    /**
     * Records the section to expand and scrolls so that scrollPosition sits 80 pixels below the
     * top. Both recyclerView and its LinearLayoutManager must already be set.
     */
    fun setSelectedSection(section: Int, scrollPosition: Int) {
        selectedSection = section
        (recyclerView!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(scrollPosition, 80)
    }

    /**
     * Implemented by the host activity, which receives every final pick.
     */
    interface OnNodeAppActionPickListener {
        fun onNodeAppActionPick(action: NodeAppAction)
    }

    /**
     * Builds one section per kept app. Its items are statuses in event mode; otherwise they are
     * operations, followed by settings when showSettings is on.
     */
    private inner class NodeAppPickerAdapter(allApps: Collection<NodeApp>, private val context: Context, skipNodeApps: ArrayList<NodeApp>?, showSettings: Boolean) :
        SectionedRecyclerViewAdapter<NodeAppPickerAdapter.NodeAppPickerViewHolder>() {
        private val allApps = ArrayList<NodeApp>()

        /**
         * In event mode an app is kept only if it has at least one visible status. Otherwise IR
         * devices are always kept, and other apps need operations or, with showSettings, settings.
         */
        init {
            for (app in allApps) {
                if (isEvent) {
                    if (app.visibleStatuses?.isNotEmpty() == true)
                        this.allApps.add(app)
                } else {
                    if (app.appType == AppType.IR_DEVICE || (app.visibleOperations?.isNotEmpty() == true
                                || (showSettings && app.visibleSettings.isNotEmpty())))
                        this.allApps.add(app)
                }
            }

            // removeAll drops every entry that NodeApp equality matches against the skip list.
            if (skipNodeApps != null) this.allApps.removeAll(skipNodeApps)

            // After sorting, a section index equals the app's position in name order.
            Collections.sort(this.allApps, comparator)

            // Finds the first app whose hub id, node short id and address match the preselected
            // action. scrollPos stays equal to i, so a match at index 2 selects section 2 and
            // scrolls to position 3. If nothing matches, selectedSection stays as it was.
            if (selectedNodeAppAction != null) {
                var i = 0
                val length = this.allApps.size - 1
                if (i <= length) {
                    var scrollPos = 0
                    while (true) {
                        val app = this.allApps[i]
                        if ((app.hub.hubId == selectedNodeAppAction!!.hubId) && (app.getNodeShortId() == selectedNodeAppAction!!.nodeId) &&
                            (app.getAddress() == selectedNodeAppAction!!.appId)
                        ) {
                            setSelectedSection(i, scrollPos+1)
                            break
                        }

                        scrollPos++
                        if (i != length) {
                            i++
                        } else {
                            break
                        }
                    }
                }
            }
        }

        /**
         * Rebuilt on every call, with operations before settings, so relativePosition in
         * onBindViewHolder indexes this order.
         */
        private fun getActions(section: Int): List<Any> {
            val app = this.allApps[section]
            val data = ArrayList<Any>()

            var k = data.size
            if (isEvent) {
                data.addAll(app.visibleStatuses!!)
            } else {
                data.addAll(app.visibleOperations!!)
                if (showSettings) {
                    data.addAll(app.visibleSettings)
                }
            }
            return data
        }

        fun getItem(section: Int): NodeApp {
            return allApps[section]
        }

        /**
         * Recomputes the list for each call, so the count follows the app's current visible lists.
         */
        override fun getItemCount(section: Int): Int {
            return getActions(section).size
        }

        override fun getSectionCount(): Int {
            return allApps.size
        }

        override fun onBindHeaderViewHolder(holder: NodeAppPickerViewHolder, section: Int, expanded: Boolean) {
            holder.setNodeApp(section, allApps[section])
        }

        override fun onBindViewHolder(holder: NodeAppPickerViewHolder, section: Int, relativePosition: Int, absolutePosition: Int) {
            holder.setAction(section, getActions(section)[relativePosition], absolutePosition)
        }

        /**
         * Item rows of every type share the event row layout; one holder class binds both layouts.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NodeAppPickerViewHolder {
            val viewLayout: View

            // -2 is the section header view type
            if (viewType == -2) {
                viewLayout = LayoutInflater.from(context).inflate(R.layout.adapter_picker_node, parent, false)
            } else {
                viewLayout = LayoutInflater.from(context).inflate(R.layout.adapter_picker_node_event, parent, false)
            }

            return NodeAppPickerViewHolder(viewLayout)
        }

        /**
         * Sections have no footer content.
         */
        override fun onBindFooterViewHolder(holder: NodeAppPickerViewHolder, section: Int) {}

        /**
         * Serves both headers and rows, so views that exist in only one layout are nullable.
         */
        inner class NodeAppPickerViewHolder(itemView: View) : SectionedViewHolder(itemView), View.OnClickListener {
            private val nameTextView: TextView
            private val eIdTextView: TextView?
            private val nIdTextView: TextView?
            private val picImageView: ImageView
            private val caretImageView: ImageView?
            var action: Any? = null

            init {
                nameTextView = itemView.findViewById(R.id.title_textView)
                eIdTextView = itemView.findViewById(R.id.eId_textView)
                nIdTextView = itemView.findViewById(R.id.address_textView)
                picImageView = itemView.findViewById(R.id.logo_imageView)
                caretImageView = itemView.findViewById(R.id.caret_imageView)
            }

            /**
             * Reads the section and item that setAction stored in the tag. A Setting opens the
             * settings picker. An Action becomes a NodeAppAction whose action byte is the action
             * id, and it is sent to the host at once. The section is toggled afterwards in either
             * case, which collapses the open section after a pick.
             */
            override fun onClick(v: View) {
                val tags = v.tag as Pair<Int, Any>
                val section = tags.first
                val action = NodeAppAction()
                val item = getItem(section)
                action.setApp(item)
                if (tags.second is Setting) {
                    launchSettingsPicker(item, tags.second as Setting)
                } else if (tags.second is Action) {
                    action.action = (tags.second as Action).getId().toByte()
                    (activity as OnNodeAppActionPickListener).onNodeAppActionPick(action)
                    action.type = 0
                }
                (recyclerView!!.adapter as SectionedRecyclerViewAdapter<*>).toggleSectionExpanded(section)
            }

            /**
             * Fills a header row, and the caret shows whether the section is currently expanded.
             */
            fun setNodeApp(section: Int, app: NodeApp) {
                nameTextView.text = app.name
                app.loadInto(picImageView, defaultColor, this@NodeAppPickerFragment.context)

                eIdTextView?.let { it.text = app.getNodeId() }
                nIdTextView?.let {
                    it.text = "Node Id: " + app.getNodeShortId() + "; appId: " + app.getAddress() + ";"
                }

                if (isSectionExpanded(section)) {
                    caretImageView?.let { it.setImageResource(R.drawable.ic_expand_less_accent_24dp_wrapper) }
                } else {
                    caretImageView?.let { it.setImageResource(R.drawable.ic_expand_more_accent_24dp_wrapper) }
                }

                // The listener goes on the title's parent so the whole header toggles. Rebinding
                // it on each bind keeps the section index current for recycled holders.
                nameTextView.parent.let {
                    ((it as ViewGroup).setOnClickListener {
                        (recyclerView!!.adapter as SectionedRecyclerViewAdapter<*>).toggleSectionExpanded(section)
                    })
                }
            }

            /**
             * Holders are recycled, so the end icon and image are cleared before rebinding. Only
             * Action items set the name and icon.
             */
            fun setAction(section: Int, action: Any, absolutePosition: Int) {
                this.action = action
                nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                picImageView.setImageResource(0)
                val isAction = action is Action
                if (isAction) {
                    nameTextView.text = (action as Action).name
                    (action as Action).drawIcon(picImageView)
                }

                val app = getItem(section)
                // Marks the preselected action with a done icon when hub id, node short id,
                // address and action id all match. For example, if the preselected action id is 3
                // for this app, only the row for action 3 is marked.
                if (selectedNodeAppAction != null && isAction &&
                    app.hubId == selectedNodeAppAction!!.hubId &&
                    app.getNodeShortId() == selectedNodeAppAction!!.nodeId &&
                    app.getAddress() == selectedNodeAppAction!!.appId
                ) {
                    if (selectedNodeAppAction!!.action.toInt() == (action as Action).getId()) {
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_done_accent_wrapper, 0)
                    } else {
                        nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    }
                } else {
                    nameTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }

                // onClick reads this tag back to find the section and the item.
                nameTextView.tag = Pair(section, action)
                nameTextView.setOnClickListener(this)
            }
        }
    }

    companion object {
        private val ARG_SELECTED_NODEAPP_ACTION = "key"
        private val ARG_SHOW_EVENTS = "events"

        /**
         * Compares name strings with String.compareTo, which is case-sensitive, so "Zeta" sorts
         * before "alpha".
         */
        private val comparator = Comparator { node1: NodeApp, node2: NodeApp ->
            node1.name.toString().compareTo(node2.name.toString()) }

        /**
         * Packs the arguments that onCreate reads: the preselected action, event mode, apps to
         * skip, and whether settings are shown.
         */
        fun newInstance(action: NodeAppAction?, showEvents: Boolean, skipNodeApps: ArrayList<NodeApp>?, showSettings: Boolean): NodeAppPickerFragment {
            val fragment = NodeAppPickerFragment()
            val args = Bundle()
            args.putParcelable(ARG_SELECTED_NODEAPP_ACTION, action)
            args.putBoolean(ARG_SHOW_EVENTS, showEvents)
            args.putSerializable("involved_apps", skipNodeApps)
            args.putSerializable("show_settings", showSettings)
            fragment.arguments = args
            return fragment
        }
    }
}
