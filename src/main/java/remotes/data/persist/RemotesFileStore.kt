package remotes.data.persist

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import java.util.concurrent.ConcurrentHashMap
import remotes.data.EGluDeviceRemoteInfo
import remotes.data.Remote
import remotes.data.RemoteButton
import remotes.data.VirtualScene

/**
 * Keeps each IR device's remotes and virtual scenes in the file "remotes/<eId>", where eId is the
 * device's node id, and hands them out as LiveData so screens follow every change. The remote and
 * the button being edited are held as drafts.
 */
object RemotesFileStore : FileStore<EGluDeviceRemoteInfo>() {

    private val infos = ConcurrentHashMap<String, MutableLiveData<EGluDeviceRemoteInfo>>()
    @Volatile private var draftRemote: Remote? = null
    @Volatile private var draftButton: RemoteButton? = null

    private fun fileName(eId: String): String {
        return "remotes/$eId"
    }

    private fun publish(data: MutableLiveData<EGluDeviceRemoteInfo>, info: EGluDeviceRemoteInfo) {
        if (Looper.myLooper() == Looper.getMainLooper()) data.value = info else data.postValue(info)
    }

    /** The device's remotes, or null when none are stored. */
    operator fun get(eId: String?): MutableLiveData<EGluDeviceRemoteInfo>? {
        if (eId == null) return null
        infos[eId]?.let { return it }
        val info = get(App.getInstance(), fileName(eId)) ?: return null
        return infos.getOrPut(eId) { MutableLiveData(info) }
    }

    fun createNew(info: EGluDeviceRemoteInfo): MutableLiveData<EGluDeviceRemoteInfo> {
        save(info)
        return infos[info.eid]!!
    }

    fun save(info: EGluDeviceRemoteInfo) {
        val eId = info.eid ?: return
        val data = infos.getOrPut(eId) { MutableLiveData(info) }
        publish(data, info)
        save(App.getInstance(), info, fileName(eId))
    }

    /** Forgets the remotes of the hub's node with this short id. */
    fun delete(hubId: String?, nodeShortId: Int) {
        val eId = MemCache.apps.values.firstOrNull { it.hubId == hubId && it.nodeShortId == nodeShortId }?.nodeId
            ?: MemCache.getNode(hubId, nodeShortId)?.nodeId ?: return
        infos.remove(eId)
        delete(App.getInstance(), fileName(eId))
    }

    /** Button id 0 stands for the whole remote (or virtual scene). */
    fun deleteRemoteButtons(nodeApp: NodeApp, remoteId: Int, buttonId: Int) {
        val info = get(nodeApp.nodeId)?.value ?: return
        if (buttonId == 0) {
            info.remotes.removeAll { it.remoteId == remoteId }
            info.scenes.removeAll { it.remoteId == remoteId }
        }
        info.findRemote(remoteId)?.buttons?.removeAll { it.buttonId == buttonId }
        save(info)
    }

    /** Marks the button learnt, in the stored remote or in the draft being edited. */
    fun saveRemoteButtonTrained(nodeApp: NodeApp, remoteId: Int, buttonId: Int) {
        val info = get(nodeApp.nodeId)?.value
        val remote = info?.findRemote(remoteId) ?: draftRemote?.takeIf { it.remoteId == remoteId }
        val button = remote?.buttons?.firstOrNull { it.buttonId == buttonId }
            ?: draftButton?.takeIf { it.buttonId == buttonId }
        button?.currentState = RemoteButton.State.LEARNT
        if (info != null) save(info)
    }

    /** A favourite button is one marked isVib. */
    fun setFav(app: NodeApp, remoteId: Int, buttonId: Int, on: Boolean) {
        val info = get(app.nodeId)?.value ?: return
        info.findRemote(remoteId)?.buttons?.firstOrNull { it.buttonId == buttonId }?.isVib = on
        save(info)
        ServerUtils.syncWithServer(info)
    }

    /** Adds the scene, replacing one with the same remote id. */
    fun addVirtualScene(app: NodeApp, scene: VirtualScene) {
        val info = get(app.nodeId)?.value ?: EGluDeviceRemoteInfo().apply { eid = app.nodeId }
        info.scenes.removeAll { it.remoteId == scene.remoteId }
        info.scenes.add(scene)
        save(info)
        ServerUtils.syncWithServer(info)
    }

    fun getDraftRemote(): Remote? {
        return draftRemote
    }

    fun setDraftRemote(remote: Remote?) {
        draftRemote = remote
    }

    fun setDraftButton(button: RemoteButton?) {
        draftButton = button
    }
}
