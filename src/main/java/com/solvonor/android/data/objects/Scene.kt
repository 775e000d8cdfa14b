/*
 * Holds a scene: the app actions and rule enable or disable actions it runs, its icon, and
 * per-edge sync data kept in edgeData. The add methods create the action containers on first use.
 * reverse() builds the opposite scene from those actions. hubIds and involvedAppsForUniqueness
 * look each app action up in MemCache, so their results depend on what is cached at call time. The
 * edge accessors read and write edgeData, and most of them need it to be non-null. Scenes sort by
 * name and are equal only when both have the same non-null id.
 */
package com.solvonor.android.data.objects

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Build
import android.widget.ImageView
import androidx.annotation.RequiresApi
import com.norletra.android.R
import com.squareup.picasso.Picasso
import com.solvonor.android.App
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import java.io.Serializable
import java.io.UnsupportedEncodingException
import java.math.BigInteger
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.HashSet

class Scene : Serializable, Comparable<Scene> {

    var id: BigInteger? = null
    var cloudId: Int = 0
    var name: String? = null

    private var ico: String? = null
    var icoBase64: String? = null
    @set:JvmName("setIsIcoBin")
    var isIcoBin: Boolean = false

    var ruleActions: RuleActions? = RuleActions()
    var appActions: NodeAppActions? = null
    var edgeData: EdgeData? = null

    // edgeSync and shortId are stored inside edgeData
    var edgeSync: HashMap<String, Byte>?
        get() = edgeData?.edgeSync
        set(value) {
            // The getter returns null when edgeData is missing, but this setter throws in that
            // case, so edgeData must be assigned first.
            edgeData!!.edgeSync = value
        }

    var shortId: HashMap<String, Int>?
        get() = edgeData?.shortId
        set(value) {
            edgeData!!.shortId = value
        }

    var localId: Long = 0
    var tempId: Short = 0
    var edgeId: String? = null

    var createdAt: Date? = null
    var updatedAt: Date? = null
    var deleted: Boolean = false

    fun isDeleted(): Boolean = deleted

    fun setIsDeleted(isDeleted: Boolean) {
        deleted = isDeleted
    }

    /**
     * Reports the same flag as isIcoBin. It tells loadInto and toIcon to decode icoBase64 instead
     * of resolving ico by name.
     */
    fun isIsIcoBin(): Boolean = isIcoBin

    var localLoopCreated: Boolean = false
        get() = field

    fun isLocalLoopCreated(): Boolean = localLoopCreated

    fun setIco(ico: String?) {
        this.ico = ico
    }

    fun getIco(): String {
        // A missing ico falls back to the "default" name, so icon loaders always get a name.
        return ico ?: "default"
    }

    fun hasEdgeData(): Boolean {
        // The scene counts as having edge data only when at least one edge has a short id, not
        // merely when edgeData is set.
        return if (edgeData != null && edgeData!!.shortId.size > 0) true else false
    }

    fun addNodeAppAction(action: NodeAppAction) {
        if (appActions == null)
            appActions = NodeAppActions()

        // Creates the container lazily, as the overload taking a NodeApp does.
        appActions!!.appActions.add(action)
    }

    fun removeNodeAppAction(position: Int) {
        // Throws if no app action was ever added, because appActions is still null then.
        appActions!!.removeNodeAppAction(position)
    }

    fun hasRules(): Boolean {
        return ruleActions != null && ruleActions!!.ruleActions.size > 0
    }

    fun addRuleAction(ruleAction: RuleAction) {
        if (ruleActions == null)
            ruleActions = RuleActions()
        val ruleActions = ruleActions!!.ruleActions
        // Removing an equal entry before appending keeps the list free of duplicates and moves a
        // re-added rule to the end.
        if (ruleActions.contains(ruleAction))
            ruleActions.remove(ruleAction)
        ruleActions.add(ruleAction)
    }

    fun removeRuleAction(action: RuleAction) {
        if (ruleActions != null)
            ruleActions!!.ruleActions.remove(action)
    }

    /**
     * Returns null when there are no app actions. Actions whose app is not cached, or whose app is
     * an IR device, are dropped from the list.
     */
    fun involvedAppsForUniqueness(): ArrayList<NodeApp>? = appActions?.appActions?.let {
        it.mapNotNullTo(ArrayList<NodeApp>(it.size)) { action ->
            MemCache.getApp(action.hubId, action.nodeId, action.appId)
                    ?.takeIf { app -> app.appType != AppType.IR_DEVICE }
        }
    }

    fun reverse(): Scene {
        // The new scene copies only actions, with no id, name or icon. If the source has no app
        // actions, its appActions stays null.
        val scene = Scene()

        val scAppActions = ArrayList<NodeAppAction>()
        appActions?.let {
            // type 0 actions get the opposite action, type 3 are copied, the rest are dropped
            for (appAction in it.appActions) {
                if (appAction.type == 0) {
                    // Flips the action byte: 1 becomes 0 and 0 becomes 1.
                    val inverted = NodeAppAction(appAction.hubId, appAction.nodeId, appAction.appId, Math.abs(1 - appAction.action).toByte())
                    scAppActions.add(inverted)
                } else if (appAction.type == 3) {
                    scAppActions.add(appAction)
                }
            }
            scene.appActions = NodeAppActions()
            scene.appActions!!.appActions = scAppActions
        }

        val scRuleActions = ArrayList<RuleAction>()
        ruleActions?.let {
            for (ruleAction in it.ruleActions) {
                val invRuleAction = RuleAction()
                invRuleAction.hubIds = ruleAction.hubIds
                // Each rule keeps its id and hubs, but its enable flag is flipped, so a rule that
                // enables becomes one that disables.
                invRuleAction.isShouldEnable = !ruleAction.isShouldEnable
                invRuleAction.ruleId = ruleAction.ruleId
                scRuleActions.add(invRuleAction)
            }
            scene.ruleActions = RuleActions()
            scene.ruleActions!!.ruleActions = scRuleActions
        }

        return scene
    }

    fun edgeSyncByEdgeId(edgeId: String?): Byte? {
        return edgeData!!.edgeSync[edgeId]
    }

    fun setEdgeSyncByEdgeId(edgeId: String?, edgeSync: Byte) {
        edgeData!!.edgeSync[edgeId] = edgeSync
    }

    fun setShortIdByEdgeId(edgeId: String?, shortId: Int) {
        // Unlike shortIdByEdgeId, this requires both edgeData and a non-null edgeId.
        this.shortId!![edgeId!!] = shortId
    }

    /**
     * Reads the same map as shortIdByEdgeId. It returns null for a missing edgeData, missing
     * shortId or unknown edge.
     */
    fun sceneShortId(edgeId: String?): Int? {
        return edgeData?.shortId?.get(edgeId)
    }

    fun shortIdByEdgeId(edgeId: String?): Int? {
        return shortId?.get(edgeId)
    }


    fun putAllEdgeSync(edgeSyncTouched: Byte) {
        for (s in edgeData!!.edgeSync.keys) {
            // ORs the flag into every edge's byte without clearing other bits. For example, 0x01
            // with flag 0x04 gives 0x05. Edges that are not yet in the map are not added.
            edgeData!!.edgeSync[s] = edgeData!!.edgeSync[s]!!.toInt().or(edgeSyncTouched.toInt()).toByte()
        }
    }

    fun addNodeAppAction(app: NodeApp, operation: Operation) {
        val action = NodeAppAction()
        action.hubId = app.hubId
        action.nodeId = app.nodeShortId
        action.appId = app.address
        // Stores the operation id as a byte, so ids above 127 wrap to negative values.
        action.action = operation.id.toByte()

        if (appActions == null)
            appActions = NodeAppActions()

        appActions!!.appActions.add(action)
    }

    override fun equals(other: Any?): Boolean {
        // Two scenes without ids are never equal by id. A Scene with a null id falls back to
        // identity only when compared to a non-Scene.
        return if (other is Scene) id == other.id && id != null else super.equals(other)
    }

    fun isValid(): Boolean {
        // A scene is valid when it has at least one app action or at least one rule action.
        return appActions?.appActions?.size ?: 0 > 0 ||
                ruleActions?.ruleActions?.size ?: 0 > 0
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun toIcon(): Icon {
        // Icon needs API 23, hence the annotation. The base64 path builds a bitmap, and the other
        // path resolves the icon name to a drawable resource.
        return if (isIcoBin) {
            Icon.createWithBitmap(Utils.getBitmap(icoBase64))
        } else
            Icon.createWithResource(App.getInstance(), Utils.getImageResource(App.getInstance(), getIco()))
    }

    fun loadInto(bgImageView: ImageView?,
                 gridItemColor: Int, context: Context, assetLoadScaleType: ImageView.ScaleType, icoPadding: Int?) {
        if (bgImageView == null) return

        // Base64 icons fill the whole view, with padding and tint cleared. Only
        // UnsupportedEncodingException is caught here.
        if (isIcoBin && icoBase64 != null) { //если base64
            try {
                bgImageView.setImageBitmap(Utils.getBitmap(icoBase64))
                bgImageView.setPadding(0, 0, 0, 0)
                bgImageView.scaleType = ImageView.ScaleType.FIT_XY
                bgImageView.clearColorFilter()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

        } else {
            // The raw ico is passed here, not getIco(), so a missing icon name goes to the asset
            // branch with the "default" name.
            val modelAddress = Utils.getIconForPicasso(ico)
            if (modelAddress != null) {
                val requestCreator = Picasso.with(context).load(modelAddress)
                requestCreator.resizeDimen(R.dimen.node_app_icon_width, R.dimen.node_app_icon_heigth)
                bgImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                requestCreator.into(bgImageView)
            } else { //если из assets
                Utils.loadAssetIco(bgImageView, context, getIco(), assetLoadScaleType, icoPadding)
            }
        }
    }

    override fun compareTo(other: Scene): Int {
        // Missing names sort as empty strings, so unnamed scenes come first.
        return (name ?: "").compareTo(other.name ?: "")
    }

    fun hubIds(): HashSet<String> {
        val ids = HashSet<String>()
        appActions?.appActions?.let {
            for (appAction in it) {
                // The hub id comes from the cached app, so app actions whose app is not in
                // MemCache add no hub.
                val nodeApp = MemCache.getApp(appAction.hubId, appAction.nodeId, appAction.appId)
                if (nodeApp != null) ids.add(nodeApp.hubId)
            }
        }

        ruleActions?.ruleActions?.let {
            for (ruleAction in it) {
                ids.addAll(ruleAction.hubIds)
            }
        }

        return ids
    }
}
