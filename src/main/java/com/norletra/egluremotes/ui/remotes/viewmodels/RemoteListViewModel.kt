/*
 * Holds the state behind a screen listing the IR remotes of one device, identified by eId, and
 * sends commands for their buttons. Setting eId, or reading info before any load, runs loadInfo.
 * loadInfo reads the stored info for that eId on a background thread, or creates a new store
 * entry, and then wires it into _info on the main thread. Edits go into the in-memory info and
 * editedRemote, and saveToFile prunes, stores and syncs them. Training, erase, cancel and play
 * commands go straight to the hub as packets when it is reachable on the LAN, and otherwise go
 * over UdpChannel or, for play, through ServerUtils.
 */
package com.norletra.egluremotes.ui.remotes.viewmodels

import android.content.Context
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.solvonor.android.App
import com.solvonor.android.EGluRemoteInfoDownloadCallback
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.HubInfoHolder
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.localloop.IrDevicePacket
import com.solvonor.android.localloop.WiznPacket
import com.solvonor.android.localloop.utils.HubInfo
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.EventLogger
import com.solvonor.android.utils.ServerUtils
import java.io.FileNotFoundException
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.IrDeviceType
import remotes.data.Remote
import remotes.data.RemoteButton
import remotes.data.persist.RemotesFileStore
import remotes.data.services.RemotesService
import timber.log.Timber

class RemoteListViewModel : ViewModel() {
    private val TAG = "viewmodel"
    /**
     * A mediator, so that the LiveData returned by the file store can be attached as a source. At
     * most one store source is attached at a time, and fileSource tracks which one.
     */
    private val _info = MediatorLiveData<EGluDeviceRemoteInfo>()


    /**
     * Starts a load on the first read, but only when eId is already set; otherwise it throws
     * IllegalStateException. It returns _info itself, so its value may still be empty until the
     * background load posts.
     */
    val info: MutableLiveData<EGluDeviceRemoteInfo>
        get() {
            if (!loadedFromRepo) {
                if (eId == null) {
                    throw IllegalStateException("eId not set on the view model yet! Cannot call getInfo before setting the eId")
                } else {
                    Timber.d("getInfo(): !isInitialized()")
                    loadInfo()
                }
            }
            return _info
        }

    /**
     * Insertion order matters, because getSelectionSummary walks the list front to back and groups
     * consecutive buttons of the same remote. add allows duplicates, and remove drops only the
     * first equal entry.
     */
    internal var selectedButtons: ArrayList<RemoteButton> = ArrayList()

    /**
     * Runs createDummyIrDeviceInfo on a GlobalScope coroutine, so its one-second sleep blocks a
     * pool thread rather than the caller.
     */
    fun init() {
        GlobalScope.launch {
            // wait a while, then publish the info so that it updates the UI
            createDummyIrDeviceInfo()
        }
    }

    /**
     * Publishes an info whose remote list is empty. postValue is used because this runs off the
     * main thread, and an attached store source overwrites the value whenever it emits.
     */
    private fun createDummyIrDeviceInfo() {
        Thread.sleep(1000)
        val eGDeviceInfo = EGluDeviceRemoteInfo()
        eGDeviceInfo.eid = "ff-ff-ff-ff-ff-ff-ff-ff"
        var remote: Remote = Remote()
        remote.name = "Samsung Tv"
        remote.type = IrDeviceType.TV
        remote = Remote()
        remote.name = "Tata Sky"
        remote.type = IrDeviceType.SETTOP_BOX
        remote = Remote()
        remote.name = "LG AC"
        remote.type = IrDeviceType.AC
        remote = Remote()
        remote.name = "Huawei Projector"
        remote.type = IrDeviceType.PROJECTOR
        eGDeviceInfo.remotes = ArrayList()
        _info.postValue(eGDeviceInfo)
    }

    /**
     * Asks the device over UdpChannel to download a button's code. toByte keeps only the low 8
     * bits of each id, so 300 becomes 44 and 200 becomes -56 as a signed byte.
     */
    @Throws(Exception::class)
    fun requestDownload(remoteId: Int, buttonId: Int) {
        val valuesMap = HashMap<String, Any>()
        valuesMap["ir_cmd"] = IrDevicePacket.PKT_TYPE.DOWNLOAD.name
        valuesMap["values"] = byteArrayOf(remoteId.toByte(), buttonId.toByte())
        UdpChannel.sendCommandWithCheckAsync(valuesMap, UdpChannel.AppMsgConstants.AppMsgType.IR2)
    }

    /**
     * Returns one more than the largest remoteId in the current info, or 1 when the list is empty;
     * for example, ids 2 and 5 give 6. Throws if no info has been loaded yet.
     */
    fun nextRemoteId(): Int {
        val remotes = _info.value!!.remotes
        var max = 0
        for (r in remotes) {
            max = Math.max(r.remoteId, max)
        }
        max++
        return max
    }

    /**
     * Replaces an equal remote instead of adding a second copy: the existing entry is removed and
     * the new one is appended at the end, so its position changes. The !! on the contains check
     * throws NullPointerException when info or its remote list is null.
     */
    fun addRemote(remote: Remote) {
        Timber.d("addRemote: " + remote.remoteId)
        if (_info.value?.remotes?.contains(remote)!!) {
            _info.value?.remotes?.remove(remote)
        }
        _info.value?.remotes?.add(remote)
    }

    fun createRemote(): Remote {
        Timber.d("createRemote: ")
        return Remote()
    }

    /**
     * Builds display lines from selectedButtons. Consecutive keypad buttons of one remote lose
     * their rem_keypad_ prefix and are joined into one channel line, made of the remote's name,
     * then Channel:, then the digits. Every other button adds its name(). Example: keypad 1,
     * keypad 2, then a non-keypad button named Power, all on remote 3, give the remote's name plus
     * Channel: 12, then Power.
     */
    fun getSelectionSummary(): Array<String> {
        val remotes: MutableList<String> = ArrayList()
        var remote: Remote? = null
        val channelBuilder = StringBuilder()
        // Starts at 0, so a first button whose remoteId is 0 takes the same-remote branch while
        // remote is still null.
        var lastRemoteId = 0
        for (selectedButton in selectedButtons) {
            if (lastRemoteId == selectedButton.remoteId) {

                // its the same remote
                if (selectedButton.layoutIdHelper.contains("keypad")) {
                    // add to channelbuilder
                    remote = info.value?.findRemote(selectedButton.remoteId)
                    channelBuilder.append(selectedButton.layoutIdHelper.replace("rem_keypad_", ""))
                } else {
                    // Flushes any digits gathered so far before adding the non-keypad name, which
                    // keeps the output in selection order.
                    handleChannelCreation(channelBuilder, remotes, remote)
                    remotes.add(selectedButton.name())
                }
            } else {
                // A change of remote closes the previous remote's channel line, using the previous
                // remote, before remote is reassigned.
                if (channelBuilder.isNotEmpty())
                    handleChannelCreation(channelBuilder, remotes, remote)
                lastRemoteId = selectedButton.remoteId
                remote = info.value?.findRemote(selectedButton.remoteId)
                if (selectedButton.layoutIdHelper.contains("keypad")) {
                    // add to channelbuilder
                    channelBuilder.append(selectedButton.layoutIdHelper.replace("rem_keypad_", ""))
                } else {
                    remotes.add(selectedButton.name())
                }
            }
        }
        // Flushes digits still pending after the last button.
        handleChannelCreation(channelBuilder, remotes, remote)
        return remotes.toTypedArray<String>()
    }

    /**
     * Adds nothing when the builder is empty and clears it after use, so each run of digits is
     * emitted once. No separator goes between the name and Channel:, and a null remote appends the
     * text null.
     */
    private fun handleChannelCreation(channelBuilder: StringBuilder, remotes: MutableList<String>, remote: Remote?) {
        if (channelBuilder.length > 0) {
            remotes.add(
                StringBuilder().append(remote?.name).append("Channel: ")
                    .append(channelBuilder).toString()
            )
            channelBuilder.setLength(0)
        }
    }

    fun addToSelection(remoteButton: RemoteButton) {
        selectedButtons.add(remoteButton)
    }

    fun removeFromSelection(remoteButton: RemoteButton) {
        selectedButtons.remove(remoteButton)
    }

    /**
     * Requires editedRemote to hold a value. Submits the remote to the library through
     * ServerUtils, and also sends a TURBOUPLOAD command over UdpChannel with the remote id and a
     * zero second byte, addressed by node short id, app address and hub id.
     */
    fun submitCurrentRemoteToLib(app: NodeApp, context: Context) {
        EventLogger.clog("eir_upload_to_lib")
        ServerUtils.submitRemoteToLib(app.nodeId, editedRemote.value!!.remoteId)
        val sDebugValuesMap = HashMap<String, Any>()
        sDebugValuesMap["ir_cmd"] = IrDevicePacket.PKT_TYPE.TURBOUPLOAD.name
        sDebugValuesMap["values"] =
            byteArrayOf(editedRemote.value!!.remoteId.toByte(), 0.toByte())
        sDebugValuesMap["nodeshortid"] = app.nodeShortId
        sDebugValuesMap["appid"] = app.address.toString()
        sDebugValuesMap["hubid"] = app.hub.hubId
        UdpChannel.sendCommandWithCheckAsync(sDebugValuesMap, UdpChannel.AppMsgConstants.AppMsgType.IR2)
    }

    /**
     * Erases one learned button. On the LAN path the hub info must exist, because getPort()!!
     * throws otherwise. Off the LAN, the same remote and button bytes go in an ERASE map over
     * UdpChannel.
     */
    fun deleteButton(app: NodeApp, remoteId: Int, buttonId: Int) {
        if (app.isHubReacheableInLan()) {
            // ok we gotta do EraseIrPkt. lol
            val hubInfo: HubInfo? = HubInfoHolder.getHubInfo(app.hubId)

            val ipAddress: String? = hubInfo?.getIpAddress()

            val eraseIrLearnPkt: WiznPacket = HubProcessor.getInstance().createEraseIrLearnPacket(
                app.hub,
                app.nodeShortId,
                app.bitMask,
                remoteId.toByte(),
                buttonId.toByte(),
                hubInfo?.getIpAddress(), hubInfo?.getPort()!!
            )
            HubProcessor.getInstance().send(eraseIrLearnPkt)
        } else {
            val valuesMap = HashMap<String, Any>()
            valuesMap["ir_cmd"] = IrDevicePacket.PKT_TYPE.ERASE.name
            valuesMap["values"] = byteArrayOf(remoteId.toByte(), buttonId.toByte())
            valuesMap["nodeshortid"] = app.nodeShortId
            valuesMap["appid"] = app.address.toString()
            valuesMap["hubid"] = app.hub.hubId
            UdpChannel.sendCommandWithCheckAsync(valuesMap, UdpChannel.AppMsgConstants.AppMsgType.IR2)
        }
    }

    /**
     * Picks one more than the highest buttonId among editedRemote's buttons, not the passed
     * remote's buttons; ids 1 and 4 give 5, and an empty list gives 1. Throws when editedRemote
     * has no value. Only remoteId comes from the passed remote.
     */
    fun createRemoteButton(remote: Remote): RemoteButton {
        Timber.d("createRemoteButton: ")
        var maxId = 0
        val buttons = editedRemote.value?.buttons
        for (button in buttons!!) {
            maxId = Math.max(maxId, button.buttonId)
        }
        maxId++
        val newButton = RemoteButton(maxId)
        newButton.remoteId = remote.remoteId
        return newButton
    }

    /**
     * Plays a learned code. Hub info is looked up only when the hub is reachable on the LAN. If
     * that gives null, because the hub is off the LAN or no info is held, the request falls back
     * to ServerUtils.requestPlayIr.
     */
    fun sendIr(app: NodeApp, remote: Remote, button: RemoteButton) {
        EventLogger.clog("eir_play_button")
        val hubInfo: HubInfo? = if (app.isHubReacheableInLan) HubInfoHolder.getHubInfo(app.hubId) else null
        if (hubInfo != null) {
            val playIrPkt: WiznPacket = HubProcessor.getInstance().createPlayIrPacket(
                app.hub,
                app.nodeShortId,
                app.bitMask,
                hubInfo.getIpAddress(),
                hubInfo.getPort(),
                1.toByte(),
                byteArrayOf(
                    remote.remoteId
                        .toByte(),
                    button.buttonId.toByte()
                ),
                false
            )
            HubProcessor.getInstance().send(playIrPkt)
        } else {
            ServerUtils.requestPlayIr(
                app,
                remote.remoteId,
                button.buttonId,
                false
            )
        }
    }

    /**
     * Returns the store's LiveData for eId, or null when eId is unset or the store throws
     * FileNotFoundException. Before returning, it gives each button its remote's remoteId, so
     * every button can be traced back to its remote.
     */
    fun readFromFile(context: Context): MutableLiveData<EGluDeviceRemoteInfo>? {
        try {
            if (eId != null) {
                Timber.d("readFromFile: " + eId)
                val data =
                    RemotesFileStore.get(eId!!)
                val remotes = data?.value?.remotes
                if (remotes != null) {
                    for (remote in remotes) {
                        for (button in remote.buttons) {
                            button.remoteId = remote.remoteId
                        }
                    }
                }
                return data
            }
        } catch (e: FileNotFoundException) {
            Timber.d("file not found yet: ")
        }
        return null
    }

    /**
     * Setting a different value logs the old one, stores the new one and reloads; setting the same
     * value does nothing. Setting null still triggers loadInfo, where readFromFile returns null
     * and a new entry is created with a null eid.
     */
    internal var eId: String? = null
        set(value) {
            Timber.d("setEid: " + field)
            if (field != value) {
                field = value
                loadInfo()
            }
        }

    /**
     * loadInfo sets this to true before its work finishes, and nothing resets it, so the info
     * getter starts at most one load of its own.
     */
    private var loadedFromRepo = false

    /**
     * The store LiveData currently attached to _info, kept so that a reload can detach it first.
     */
    private var fileSource: MutableLiveData<EGluDeviceRemoteInfo>? = null

    /**
     * Marks the info as loaded before the async work starts, so the info getter does not start a
     * second load. If there is no file, a new store entry is created and wired in the same way.
     */
    @OptIn(DelicateCoroutinesApi::class)
    fun loadInfo() {
        Timber.d("loadInfo: " + eId)
        loadedFromRepo = true
        GlobalScope.launch(Dispatchers.IO) {
            // Written inside withContext and read after it. withContext returns only once its
            // block has finished, so the value is set by then.
            var fileInfo: MutableLiveData<EGluDeviceRemoteInfo>? = null
            withContext(Dispatchers.Default) {
                fileInfo = readFromFile(App.getInstance())
                Timber.d("fileInfo: " + fileInfo)
                if (fileInfo == null) {
                    val ei = EGluDeviceRemoteInfo()
                    ei.eid = eId
                    // attached below, on the main thread, as addSource must be
                    fileInfo = RemotesFileStore.createNew(ei)
                }
            }
            // addSource has to run on the main thread, so the LiveData is attached there.
            GlobalScope.launch(Dispatchers.Main) {
                fileInfo?.let {
                    // Detaches the previous store LiveData, so only the current eId's data reaches
                    // _info.
                    fileSource?.let { old -> _info.removeSource(old) }
                    fileSource = it
                    // MediatorLiveData.addSource throws IllegalArgumentException when the same
                    // source is already attached with a different observer. Each lambda here is
                    // new, so the source is removed first in case the store returned the same
                    // object again.
                    _info.removeSource(it)
                    // postValue hands each emitted value to _info asynchronously.
                    _info.addSource(it) { eGluDeviceRemoteInfo ->
                        _info.postValue(
                            eGluDeviceRemoteInfo
                        )
                    }
                }
            }
        }
    }

    /**
     * The remote being edited. createRemoteButton, submitCurrentRemoteToLib and
     * deleteCurrentEditedRemote read its value with !! and throw when it is unset.
     */
    val editedRemote = MutableLiveData<Remote>()

    /**
     * Ends a learning session for one button. On the LAN it sends a terminate packet straight to
     * the hub, which needs hub info to exist; otherwise it sends a TERMINATE map over UdpChannel.
     */
    fun cancelTraining(button: RemoteButton, app: NodeApp, remoteId: Int) {
        if (app.isHubReacheableInLan) {
            val hubInfo: HubInfo? = HubInfoHolder.getHubInfo(app.hubId)

            val ipAddress: String? = hubInfo?.getIpAddress()

            val eraseIrLearnPkt: WiznPacket =
                HubProcessor.getInstance().createTerminateIrLearnPacket(
                    app.hub,
                    app.nodeShortId,
                    app.bitMask,
                    remoteId.toByte(),
                    button.buttonId.toByte(),
                    hubInfo?.getIpAddress(),
                    hubInfo?.getPort()!!
                )
            HubProcessor.getInstance().send(eraseIrLearnPkt)
        } else {
            val valuesMap = HashMap<String, Any>()
            valuesMap["ir_cmd"] = IrDevicePacket.PKT_TYPE.TERMINATE.name
            valuesMap["nodeshortid"] = app.nodeShortId
            valuesMap["appid"] = app.address.toString()
            valuesMap["hubid"] = app.hub.hubId
            valuesMap["values"] = byteArrayOf(remoteId.toByte(), button.buttonId.toByte())
            UdpChannel.sendCommandWithCheckAsync(valuesMap, UdpChannel.AppMsgConstants.AppMsgType.IR2)
        }
    }

    /**
     * Uses the edited remote's id with button id 0, both on the LAN path and through deleteButton
     * off it.
     */
    fun deleteCurrentEditedRemote(app: NodeApp) {
        EventLogger.clog("eir_delete_remote")
        if (app.isHubReacheableInLan) {
            // ok we gotta do EraseIrPkt. lol
            val hubInfo: HubInfo? = HubInfoHolder.getHubInfo(app.hubId)

            val ipAddress: String? = hubInfo?.getIpAddress()

            val eraseIrLearnPkt: WiznPacket = HubProcessor.getInstance().createEraseIrLearnPacket(
                app.hub,
                app.nodeShortId,
                app.bitMask,
                editedRemote.value!!.remoteId.toByte(), 0.toByte(),
                hubInfo?.getIpAddress(), hubInfo?.getPort()!!
            )
            HubProcessor.getInstance().send(eraseIrLearnPkt)
        } else {
            deleteButton(app, editedRemote.value!!.remoteId, 0)
        }
    }

    /**
     * Sorts the remotes in their natural order, in place, so the stored and synced list is
     * ordered.
     */
    suspend fun save() {
        _info.value?.remotes?.sort()
        saveToFile()
    }

    /**
     * Drops buttons still in LEARNING state from every remote, then removes remotes left with no
     * buttons, deleting each one on the server as well. Example: a remote with one learned and one
     * LEARNING button keeps one button, while a remote whose only button is LEARNING is removed.
     * The pruned info is then saved to the store and synced. Nothing happens when no info is
     * loaded.
     */
    fun saveToFile() {
        val toRemove = ArrayList<Remote>()
        EventLogger.clog("eir_add_remote")
        val irDeviceRemoteInfo = _info.value
        if (irDeviceRemoteInfo != null) {
            val remotes = irDeviceRemoteInfo.remotes
            if (remotes != null) {
                for (remote in remotes) {
                    val buttons = remote.buttons
                    val buttons1 = ArrayList<RemoteButton>()
                    for (remoteButton in buttons) {
                        if (remoteButton.currentState != RemoteButton.State.LEARNING) {
                            buttons1.add(remoteButton)
                        }
                    }
                    remote.buttons = buttons1

                    // delete
                    if (buttons1.size == 0) {
                        // Collected here and removed after the loop, because changing the list
                        // while the for loop iterates it would disturb the iteration.
                        toRemove.add(remote)
                        EventLogger.clog("eir_delete_remote")
                        // The server delete is queued asynchronously, and the local removal does
                        // not wait for it.
                        ApiClient.getInstance().create(RemotesService::class.java)
                            .deleteRemote(_info.value!!.eid, remote.remoteId).enqueue(EGluRemoteInfoDownloadCallback())
                    }
                }
            }
            irDeviceRemoteInfo.remotes?.removeAll(toRemove)
            Timber.d("saveToFile: " + Gson().toJson(irDeviceRemoteInfo))
            RemotesFileStore.save(irDeviceRemoteInfo)
            ServerUtils.syncWithServer(irDeviceRemoteInfo)
        }
    }

    override fun onCleared() {
        super.onCleared()
        Timber.d("onCleared: RemoteListViewModel")
    }

    /**
     * On the LAN, newButton chooses a begin-learn packet for a new button or a relearn packet for
     * an existing one, and hub info must exist. Off the LAN, both cases send the same LEARN map
     * over UdpChannel with the button's layout id and, only when it is set, its name.
     */
    @Throws(Exception::class)
    fun startTraining(
        app: NodeApp,
        remoteId: Int,
        button: RemoteButton,
        newButton: Boolean,
        vid: String
    ) {
        val hubInfo: HubInfo? = HubInfoHolder.getHubInfo(app.hubId)

        hubInfo?.getIpAddress()

        if (app.isHubReacheableInLan) {
            val startIrLearnPkt: WiznPacket
            if (newButton) {
                EventLogger.clog("eir_train_button")
                startIrLearnPkt = HubProcessor.getInstance().createBeginIrLearnPacket(
                    app.hub,
                    app.nodeShortId,
                    app.bitMask,
                    remoteId.toByte(),
                    button.buttonId.toByte(),
                    hubInfo?.getIpAddress(),
                    hubInfo?.getPort()!!
                )
            } else {
                EventLogger.clog("eir_retrain_button")
                startIrLearnPkt = HubProcessor.getInstance().createIrReLearnPacket(
                    app.hub,
                    app.nodeShortId,
                    app.bitMask,
                    remoteId.toByte(),
                    button.buttonId.toByte(),
                    hubInfo?.getIpAddress(),
                    hubInfo?.getPort()!!
                )
            }
            HubProcessor.getInstance().send(startIrLearnPkt)
        } else {
            EventLogger.clog("eir_train_button")
            val valuesMap = HashMap<String, Any>()
            valuesMap["layoutId"] = button.layoutIdHelper
            valuesMap["ir_cmd"] = IrDevicePacket.PKT_TYPE.LEARN.name
            if (button.name != null) {
                valuesMap["button_name"] = button.name
            }
            valuesMap["values"] =
                byteArrayOf(remoteId.toByte(), button.buttonId.toByte())
            valuesMap["nodeshortid"] = app.nodeShortId
            valuesMap["appid"] = app.address.toString()
            valuesMap["hubid"] = app.hub.hubId
            UdpChannel.sendCommandWithCheckAsync(valuesMap, UdpChannel.AppMsgConstants.AppMsgType.IR2)
        }
    }
}
