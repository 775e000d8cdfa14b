/*
 * Models one hub activity record and turns it into the HTML-tagged text and tap targets used by
 * the activity log. Records are ordered newest first and compared by capture time only, and
 * localId mirrors capturedAt in milliseconds. Text is built by getUpdateText and the updateText
 * getter, which branch on type and fill in names read from MemCache (apps, rules, scenes, cameras,
 * customer info) and from LockDataFileStore. getIntent maps a record to a settings or edit screen
 * Intent or, for lock events, to a dialog that links or unlinks a fingerprint or card to a lock
 * user through LockService. Several getters use non-null assertions on hubId, capturedAt and the
 * logged-in user, so they throw if those are unset.
 */
package com.solvonor.android.data.objects

import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.ActivityLogScreen
import com.solvonor.android.activities.AmendRuleActivity
import com.solvonor.android.activities.AmendSceneActivity
import com.solvonor.android.activities.EditCameraActivity
import com.solvonor.android.activities.HubSettingsActivity
import com.solvonor.android.activities.NodeSettingsActivity
import com.solvonor.android.activities.SplitBaseActivity
import com.solvonor.android.data.db.LockDataFileStore
import com.solvonor.android.data.enums.AppType
import com.solvonor.android.data.enums.IftttType
import com.solvonor.android.data.enums.NodeDataType
import com.solvonor.android.data.enums.ReleasedNodeType
import com.solvonor.android.data.services.LockService
import com.solvonor.android.exceptions.NotificationDisabledException
import com.solvonor.android.services.ChangeLockUserCallback
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.Utils
import com.solvonor.android.views.DoorSensorSpecificCard
import de.greenrobot.event.EventBus
import java.math.BigInteger
import java.util.Date

/**
 * Identity rests on capturedAt: equals, hashCode, compareTo and localId all derive from it, so two
 * records captured in the same millisecond count as one in sets and maps.
 */
class NodeData : Comparable<NodeData>, Cloneable {
    /**
     * Unique item identification number, derived from [capturedAt].
     */
    var localId: Long = 0
    var syncId: Int? = null
    var synced: Boolean = false
    var hubId: String? = null
    var nodeId: Int = 0
    var appId: Byte = 0
    var type: NodeDataType? = null
    var actionId: Int = 0
    var otherData: String? = null
    var data2: String? = null
    var performedBy: String? = null
    var status: Int? = null//1 for success
    /**
     * Private, with three accessors: the Kotlin-style setter, getIgnoreTsForSync and
     * isIgnoreTsForSync, which all read or write the same flag.
     */
    private var ignoreTsForSync: Boolean = false
    var capturedAt: Date? = null
    fun setIgnoreTsForSync(ignoreTsForSync: Boolean) {
        this.ignoreTsForSync = ignoreTsForSync
    }

    var temperature: Float = 0.toFloat()
    var voltage: Float = 0.toFloat()
    var rssi: Int = 0
    var dataId: String? = null
    /**
     * Shifts the raw signal strength up by 110 and clamps at zero, for example rssi -80 gives 30
     * and rssi -120 gives 0.
     */
    val rssiNormalised: Int
        get() = Math.max(0, rssi + 110)

    var updatedAt: Date? = null
    var isViewed: Boolean = false
    var isRinged: Boolean = false
    var isLocalLoopOperation: Boolean = false

    constructor() {}

    /**
     * Builds a complete record and derives localId from capturedAt immediately, so callers of this
     * constructor need not call updateLocalId themselves.
     */
    constructor(hubId: String, nodeId: Int, appId: Byte, type: NodeDataType, actionId: Int, capturedAt: Date) {
        this.capturedAt = capturedAt
        this.hubId = hubId
        this.nodeId = nodeId
        this.appId = appId
        this.type = type
        this.actionId = actionId
        updateLocalId()
    }

    /**
     * Must be called again whenever capturedAt changes; throws if capturedAt is still null, as it
     * is after the no-argument constructor.
     */
    fun updateLocalId() {
        this.localId = this.capturedAt!!.time
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same capturedAt Date and string
     * instances with the original.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Uses the low 32 bits of the capture time in milliseconds, so records that are equal by
     * capturedAt also get the same hash.
     */
    override fun hashCode(): Int = if (null != capturedAt) (capturedAt!!.time and 0xffffffffL).toInt() else super.hashCode()

    /**
     * Two NodeData objects are equal when their capture times match, whatever their type, hub or
     * node; any other kind of object falls back to reference equality.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is NodeData -> this.capturedAt == other.capturedAt
        else -> super.equals(other)
    }

    fun isIsViewed(): Boolean {
        return isViewed
    }

    fun setIsViewed(isViewed: Boolean) {
        this.isViewed = isViewed
    }

    fun getIgnoreTsForSync(): Boolean {
        return this.ignoreTsForSync
    }

    fun isIgnoreTsForSync(): Boolean {
        return this.ignoreTsForSync
    }

    fun isSynced(): Boolean {
        return synced
    }

    fun isIsRinged(): Boolean {
        return isRinged
    }

    fun setIsRinged(isRinged: Boolean) {
        this.isRinged = isRinged
    }

    fun setIsLocalLoopOperation(isLocalLoopOperation: Boolean) {
        this.isLocalLoopOperation = isLocalLoopOperation
    }

    /**
     * True when performedBy holds either the current user's email or the current user's numeric id
     * as text; performedBy may have been replaced by a first name through performerText, and then
     * neither form matches.
     */
    val isPerformedByMe: Boolean
        get() {
            // Asserts that a user is logged in; with no user this getter throws a
            // NullPointerException.
            val user = App.getInstance().user_2
            val myEmail = user!!.emailId

            if (performedBy != null
                && (performedBy == myEmail || user.id != null && user.id!!.toString() == performedBy)
            ) {
                return true
            }

            return false
        }

    /**
     * Looks the app up by hub, node and app id; the hubId assertion throws if the record has no
     * hub.
     */
    private fun app(): NodeApp? {
        return MemCache.getApp(hubId!!, nodeId, appId)
    }

    /**
     * actionId picks the subject: 1 names a rule, 2 names a scene, and any other value leaves the
     * text without a subject.
     */
    fun getProExecUpdates(): String {
        val builder = StringBuilder()
        if (actionId == 1) {
            builder.append(ruleName + " ")
        } else if (actionId == 2) {
            builder.append(sceneName + " ")
        }
        // Only status 1 counts as success; a null status or any other code reports a failure, for
        // example actionId 2 with status 0 gives the scene name followed by execution failed.
        if (status == null || status != 1) {
            builder.append("execution failed")
        } else {
            builder.append("executed by the Hub Pro")
        }

        return builder.toString()
    }

    /**
     * Uses the same actionId rule as getProExecUpdates, 1 for a rule and 2 for a scene, but has no
     * failure branch.
     */
    fun getProSyncUpdates(): String {
        val builder = StringBuilder()
        if (actionId == 1) {
            builder.append(ruleName)
        } else if (actionId == 2) {
            builder.append(sceneName)
        }
        builder.append(" is synced with the Hub Pro")
        return builder.toString()
    }

    /**
     * Resolves who performed a lock operation for apps whose release type name contains YL, and
     * otherwise returns only the app's status name for actionId.
     */
    private fun getOperationText(app: NodeApp): String {
        val releaseNodeType = app.releaseNodeType.name
        if (releaseNodeType.contains("YL")) {
            val verbose = performedBy

            // Skips the lookup when performedBy is null or already holds a placeholder containing
            // Some, and falls back to the plain status name.
            if (verbose != null && !verbose.contains("Some")) {
                val lockData = LockDataFileStore.get(app.nodeId)

                if (lockData != null) {
                    try {
                        // A non-numeric performedBy throws NumberFormatException here; the catch
                        // below swallows it and the method falls through to the plain status name.
                        val id = verbose.toShort()
                        var authType = ""
                        var lockUser: LockUser? = null
                        // dataId picks the credential: null means performedBy is a lock user id,
                        // fingerprint or card means it is matched against each user's getfId or
                        // getcId, and the auth suffix is added to the text.
                        if (dataId == null) {
                            lockUser = lockData.findUser(id)
                        } else if (dataId == "fingerprint") {
                            authType = " using fingerprint"
                            lockUser = lockData.users.firstOrNull { item -> item.getfId() == performedBy?.toIntOrNull() }
                        } else if (dataId == "card") {
                            authType = " using card"
                            lockUser = lockData.users.firstOrNull { item -> item.getcId() == performedBy?.toIntOrNull() }
                        }

                        // A matched user gives text such as the bold user name followed by has and
                        // the status name, plus using fingerprint or using card when that applied.
                        if (lockUser != null) {
                            return "<b>" + lockUser.name + "</b> has " + app.getStatusName(actionId) + authType
                        } else {
                            // Local operations carry a source code in performedBy instead of a
                            // user; for example performedBy 2 with dataId local gives the status
                            // name followed by locally by Panel.
                            if (dataId == "local") {
                                val source = when (id.toInt()) {
                                    1 -> "Knob/Key"
                                    2 -> "Panel"
                                    3 -> "Button"
                                    4 -> "Auto"
                                    else -> "Undefined"
                                }
                                return app.getStatusName(actionId) + " locally by " + source
                            }

                            // Special ids are mapped before the generic fallback: 0xFF (255) reads
                            // as from Inside, 0xF0 as a one-time pin and 0xFB as the master pin;
                            // any other id is shown numerically after by id.
                            when (id.toInt()) {
                                0xFF -> return app.getStatusName(actionId) + " from Inside"//NO PIN REQUIRED
                                0xF0 -> return "<b>ONE-TIME</b> Pin has " + app.getStatusName(actionId)
                                0xFB -> return app.getStatusName(actionId) + " using <b>Master</b> Pin"
                                else -> return app.getStatusName(actionId) + "$authType by id " + performedBy
                            }
                        }
                    } catch (t: Throwable) {
                        // Any failure during the lookup is logged and the method continues to the
                        // plain status name below.
                        t.printStackTrace()
                    }

                }
            }
        }

        // Reached for non-YL apps, when performedBy is missing or a placeholder, when no lock data
        // is stored, or after an exception.
        return app.getStatusName(actionId)
    }

    /**
     * Delegates to MemCache with the record's hub, node and app ids; the result can be null.
     */
    fun getKey(): String? {
        return MemCache.getKey(hubId, nodeId, appId)
    }

    /**
     * Returns null when no app is cached for this hub, node and app id.
     */
    @Throws(NotificationDisabledException::class)
    fun getManagedTone(): String? {
        val app = MemCache.getApp(hubId, nodeId, appId)
        return app?.managedTone
    }

    /**
     * Main entry for log text; nodeApp may be null, and each type then falls back to generic
     * wording. A null type returns an empty string.
     */
    fun getUpdateText(nodeApp: NodeApp?): String {
        val operationToPerform = StringBuilder()
        // The local name shadows the performedBy field, so every performedBy used below in this
        // method is the rendered performer text and not the raw id.
        val performedBy = performerText

        if (null != type) {
            var meta = "Unknown Operation $actionId"

            // The operation name from the app replaces the Unknown Operation placeholder only for
            // the types that describe an app action; for other types meta keeps the placeholder.
            if (nodeApp != null) {
                when (type) {
                    NodeDataType.IFTTT, NodeDataType.SCENE, NodeDataType.FAILURE, NodeDataType.OPERATION, NodeDataType.FAILURE_RULE -> meta = nodeApp.getOperationName(actionId)
                    else -> {
                    }
                }
            }

            // Every type that updateText routes to genericUpdateText must keep a branch here,
            // because the else branch calls updateText, and genericUpdateText itself calls this
            // method, so an unhandled type would recurse without end.
            when (type) {
                NodeDataType.FLUCTUATIONS -> {
                    // Node id 0 stands for the hub itself, so Hub is written instead of an app
                    // name.
                    if (0 == nodeId) {
                        operationToPerform.append("Hub ")
                    } else if (nodeApp != null) {
                        operationToPerform.append(nodeApp.name)
                    }

                    // actionId 0 means offline; otherData scheduled marks a repeated check, giving
                    // is still offline instead of went offline, and any non-zero actionId means
                    // the device came online.
                    if (0 == actionId) {
                        if (otherData == "scheduled") {
                            operationToPerform.append(" is still offline")
                        } else {
                            operationToPerform.append(" went offline")
                        }
                    } else {
                        operationToPerform.append(" came online")
                    }
                }
                NodeDataType.IFTTT -> {
                    operationToPerform.append("Rule triggered ")

                    if (nodeApp != null) {
                        operationToPerform.append(nodeApp.name).append(" to ").append(meta)
                    } else {
                        operationToPerform.append(localId)
                    }
                }

                // Lock-aware text from getOperationText is turned into past tense, for example
                // Turn On becomes Turned On.
                NodeDataType.EVENT -> if (nodeApp == null) {
                    operationToPerform.append("Unknown event")
                } else {
                    operationToPerform.append(toPast(getOperationText(nodeApp)))
                }

                NodeDataType.FAILURE -> {
                    operationToPerform.append("Failed to ")

                    if (nodeApp != null) {
                        operationToPerform.append(meta)
                    } else {
                        operationToPerform.append(actionId).append(" on Unknown device")
                    }
                }

                NodeDataType.FAILURE_RULE -> {
                    // For failed rules the rule id is stored in otherData, not dataId, and the
                    // rule type decides between the scheduled and event-based wording.
                    val ifttt = MemCache.getIfttt(this.otherData)

                    if (ifttt == null) {
                        operationToPerform.append("Unknown rule execution failed.")
                    } else if (ifttt.type == IftttType.TIME_BASED) {
                        operationToPerform.append("Scheduled rule to ").append(meta).append(" has failed")
                    } else {
                        operationToPerform.append("Event based rule to ").append(meta).append(" has failed")
                    }
                }
                // Produces text such as the bold You followed by have and then Turned On,
                // combining the performer text with the past-tense operation name.
                NodeDataType.OPERATION -> {
                    operationToPerform.append(performedBy)
                    operationToPerform.append(toPast(meta))
                }

                // These cases return directly so no performer or app prefix is added to the
                // builder text.
                NodeDataType.ADD_NODE, NodeDataType.DEL_NODE -> return nodeCRUDupdate
                NodeDataType.HUB_REBOOT -> return "HUB is restarted"
                NodeDataType.PERSONALIZE_NODE_APP -> return this.getPersonalizationUpdate()

                NodeDataType.SCENE -> {
                    val text = sceneName

                    operationToPerform.append(performedBy)
                    operationToPerform.append(meta)
                    operationToPerform.append(" by ")
                    operationToPerform.append(text)
                }
                NodeDataType.METADATA -> return ""
                // Setting changes are rendered by updateText, which sends S_CHANGE on to
                // settingChangedUpdateText.
                NodeDataType.S_CHANGE -> return this.updateText
                else -> return this.updateText
            }
        }

        return operationToPerform.toString()
    }

    /**
     * Second dispatcher on type; it covers all the types getUpdateText does not build itself, and
     * unknown types end in the upgrade message.
     */
    val updateText: String
        get() {
            when (type) {

                NodeDataType.EDIT_RULE, NodeDataType.ADD_RULE, NodeDataType.DEL_RULE, NodeDataType.DISABLE_RULE, NodeDataType.ENABLE_RULE -> return ruleCRUDUpdate

                NodeDataType.EDIT_SCENE, NodeDataType.ADD_SCENE, NodeDataType.DEL_SCENE -> return sceneCRUDUpdate

                NodeDataType.ADD_CAMERA, NodeDataType.DEL_CAMERA, NodeDataType.EDIT_CAMERA -> return cameraCRUDUpdate

                // These types are rendered through genericUpdateText, which adds an app-name
                // prefix and calls getUpdateText back for the body.
                NodeDataType.HUB_REBOOT, NodeDataType.ADD_NODE, NodeDataType.DEL_NODE, NodeDataType.SCENE, NodeDataType.EVENT, NodeDataType.FAILURE, NodeDataType.FAILURE_RULE, NodeDataType.FLUCTUATIONS, NodeDataType.IFTTT, NodeDataType.METADATA, NodeDataType.OPERATION -> return this.genericUpdateText
                NodeDataType.PERSONALIZE_NODE_APP -> return this.getPersonalizationUpdate()

                NodeDataType.S_CHANGE -> return settingChangedUpdateText()

                // Asserts otherData is present; a TEXT record without otherData throws here.
                NodeDataType.TEXT -> return otherData!!
                NodeDataType.ALERT_BATTERY -> return "Battery is getting weaker"
                NodeDataType.ALERT_RSSI -> return "Signal is weak. Move closer to the HUB."
                NodeDataType.HUB_OTA -> return "HUB's software is updated to <b>$otherData</b>"
                NodeDataType.LOCK_USER_ADD, NodeDataType.LOCK_USER_DEL, NodeDataType.LOCK_USER_MOD_PIN -> return this.lockDataUpdate

                NodeDataType.IR_DEVICE_DELETE, NodeDataType.IR_DEVICE_DOWNLOADED_REMOTE, NodeDataType.IR_DEVICE_REMOTE_UPDATED -> return getIrChangesUpdateText()

                NodeDataType.PRO_SYNC -> return getProSyncUpdates()
                NodeDataType.PRO_EXEC -> return getProExecUpdates()
                // The room and place texts all show the performer text, then the action verb, then
                // the bold name taken directly from otherData.
                NodeDataType.C_ROOM -> return this.performerText + " created a room <b>" + otherData + "</b>"
                NodeDataType.D_ROOM -> return this.performerText + " deleted a room <b>" + otherData + "</b>"
                NodeDataType.E_ROOM -> return this.performerText + " edited a room <b>" + otherData + "</b>"
                NodeDataType.E_PLACE -> return this.performerText + " edited a place <b>" + otherData + "</b>"
                NodeDataType.C_PLACE -> return this.performerText + " created a place <b>" + otherData + "</b>"
                NodeDataType.D_PLACE -> return this.performerText + " deleted a place <b>" + otherData + "</b>"
                // dataId must be numeric when present, since BigInteger throws
                // NumberFormatException on other text; when no scene is found the text reads a
                // scene.
                NodeDataType.CLOUD_EXEC -> {
                    var scene: String? = null
                    if (dataId != null) {
                        val s = MemCache.getScene(BigInteger(dataId!!))
                        if (s != null)
                            scene = s.name
                    }
                    return this.performerText + " activated a scene <b>" + (scene ?: "a scene") + "</b>"
                }
                NodeDataType.VDP_CALL_INCOMING -> {
                    // otherData is expected as caller and callee separated by a comma, for example
                    // A,B gives Incoming call from A to B.
                    val split = otherData?.split(",")
                    return "Incoming call from ${split?.get(0)} to ${split?.get(1)}<b></b>"
                }
                NodeDataType.VDP_CALL_TYPE -> {
                    val dataSet = otherData?.split(":")

                    // otherData is expected as three colon-separated fields: caller, a status flag
                    // and callee; for example A:0:B gives Missed call from A to B, and any flag
                    // other than 0 gives Received.
                    val missed = if ("0" == dataSet?.get(1)) "Missed" else "Received"

                    return "$missed call from ${dataSet?.get(0)} to ${dataSet?.get(2)}<b></b>"
                }
                NodeDataType.HUB_WIFI_UPDATED -> {
                    // otherData names the WiFi event: updated, clear or swap; any other value
                    // gives the upgrade message.
                    return if ("updated" == otherData) {
                        // A non-zero actionId marks the secondary profile; for the primary the
                        // prefix is empty and the text starts with a space.
                        val prefix = if (0 != actionId) "Secondary" else ""
                        prefix + " WiFi network is set to <b>$dataId</b>"
                    } else if ("clear" == otherData) {
                        when (actionId) {
                            -1 -> "Both WiFi Profiles are reset"
                            0 -> "Primary WiFi Profile is reset"
                            1 -> "Secondary WiFi Profile is reset"
                            else -> "App needs an upgrade to show this update"
                        }
                    } else if ("swap" == otherData) {
                        "Primary and Secondary WiFi Profiles are swapped"
                    } else {
                        "App needs an upgrade to show this update"
                    }
                }

                // A null dataId means the profile slot was cleared; otherwise dataId holds the
                // network name now in use, and actionId 1 marks the secondary slot.
                NodeDataType.HUB_WIFI_SLOT_CHANGED ->
                    if (null == dataId) {
                        return (if (1 == actionId) "Secondary " else "") + " WiFi profile is cleared"
                    } else {
                        val prefix = if (1 == actionId) " (Secondary)" else ""
                        return "HUB is now connected to WiFi <b>$dataId</b>$prefix"
                    }

                else -> {
                }
            }

            // Reached only by types without a branch above, whose else branch falls out of the
            // when.
            return "App needs an upgrade to show this update"
        }

    /**
     * Asserts the app is cached; a missing app throws before any lock data is read.
     */
    private val lockDataUpdate: String
        get() {
            val app = app()

            // Without stored lock data no user name can be resolved, so a generic message is
            // returned.
            val lockData = LockDataFileStore.get(app!!.nodeId)

            val text: String?

            if (lockData == null) {
                return "Lock User Changed"
            }

            // actionId carries the lock user id, for example actionId 7 with no matching user
            // gives Lock User 7 Added.
            val lockUser = lockData.findUser(actionId.toShort())

            text = lockUser?.name ?: actionId.toString() + ""


            when (this.type) {
                NodeDataType.LOCK_USER_ADD -> return "Lock User $text Added"
                // The delete text always uses the numeric id, while add and pin change use the
                // user's name when one is found.
                NodeDataType.LOCK_USER_DEL -> return "Lock User $actionId Deleted"
                NodeDataType.LOCK_USER_MOD_PIN -> return "Lock User $text Pin Changed"
                else -> return "Upgrade App"
            }
        }

    /**
     * @return IR changes updates text
     */
    private fun getIrChangesUpdateText(): String {
        // otherData must hold at least two comma-separated values for deletes, or indexing the
        // split result throws.
        when (this.type) {
            NodeDataType.IR_DEVICE_DELETE -> {
                // A remote id with a non-zero button id, as in 2,6, keeps the default Deleted a
                // Button text.
                val split = otherData!!.split(",")
                //[0,0] if deleted all
                //[5,0] if deleted a remote with remote id 5
                //[2,6] if deleted the button with button id 6 from the remote 2.
                var updateText = performerText + " Deleted a Button "
                if ("0" == split[0] && "0" == split[1]) {
                    updateText = performerText + " Deleted all the Remotes."
                } else if ("0" != split[0] && "0" == split[1]) {
                    updateText = performerText + " Deleted a Remote "
                }

                return updateText
            }
            NodeDataType.IR_DEVICE_DOWNLOADED_REMOTE -> {
                // The split result is discarded; it only throws when otherData is null.
                otherData!!.split(",")
                return performerText + " Downloaded a New Remote "
            }
            NodeDataType.IR_DEVICE_REMOTE_UPDATED -> {
                otherData!!.split(",")
                return performerText + " Updated a Remote "
            }
            else -> return "Changes in Remotes"
        }
    }

    /**
     * dataId holds the camera id as decimal digits; without it a generic label is returned, and a
     * camera that is not cached or has no name leaves the bold name empty.
     */
    private val cameraCRUDUpdate: String
        get() {
            var cameraName = ""

            if (dataId == null) {
                return "An IP Camera"
            }

            // A non-numeric dataId throws NumberFormatException from the BigInteger constructor.
            val camera = MemCache.getCamera(BigInteger(dataId!!))
            if (camera != null && !TextUtils.isEmpty(camera.name)) {
                cameraName = camera.name ?: ""
            }

            return performerText + action + " a camera <b>" + cameraName + "</b>"
        }

    /**
     * Returns null when the camera is not cached, so callers can skip navigation; dataId must be
     * non-null and numeric or this throws.
     */
    private fun viewCameraIntent(context: Context): Intent? {
        val intent = Intent(context, EditCameraActivity::class.java)

        val camera = MemCache.getCamera(BigInteger(dataId!!))

        if (camera != null) {
            intent.putExtra("other_data", camera)
        } else {
            return null
        }

        return intent
    }

    /**
     * Same lookup shape as cameraCRUDUpdate, but the missing-id text reports invalid data instead
     * of a generic label.
     */
    private val sceneCRUDUpdate: String
        get() {
            var sceneName = ""

            if (dataId == null) {
                return "Invalid Data. SceneC id missing"
            }

            // A non-numeric dataId throws NumberFormatException here.
            val scene = MemCache.getScene(BigInteger(dataId!!))
            if (null != scene) {
                sceneName = scene.name ?: ""
            }

            return performerText + action + " a scene <b>" + sceneName + "</b>"
        }

    /**
     * Returns null when the scene is not cached; passes the cached scene object as the other_data
     * extra.
     */
    private fun viewSceneIntent(context: Context): Intent? {
        val intent = Intent(context, AmendSceneActivity::class.java)

        val scene = MemCache.getScene(BigInteger(dataId!!))

        if (scene != null) {
            intent.putExtra("other_data", scene)
        } else {
            return null
        }
        return intent
    }

    /**
     * A missing dataId gives A Rule; an unknown or unnamed rule gives the performer and action
     * text with an empty bold name.
     */
    private val ruleCRUDUpdate: String
        get() {
            if (dataId == null) {
                return "A Rule"
            }

            var ruleName = ""

            // Rules are looked up by the string id directly, with no numeric conversion.
            val ruleC = MemCache.getIfttt(dataId)
            if (null != ruleC && !TextUtils.isEmpty(ruleC.name)) {
                ruleName = ruleC.name
            }

            return performerText + action + " a rule <b>" + ruleName + "</b>"
        }

    /**
     * Tries dataId first and then otherData, because rule edit records carry the rule id in dataId
     * while failed-rule records carry it in otherData.
     */
    private fun viewRuleIntent(context: Context): Intent? {
        val intent = Intent(context, AmendRuleActivity::class.java)

        var ifttt = MemCache.getIfttt(this.dataId)

        if (null == ifttt) {
            ifttt = MemCache.getIfttt(this.otherData)
        }

        if (ifttt != null) {
            intent.putExtra("other_data", ifttt)
        } else {
            return null
        }

        return intent
    }

    /**
     * Positive node ids open node settings; 0 and any negative id open hub settings.
     */
    private fun viewNodeSettings(context: Context): Intent {
        val intent: Intent

        if (this.nodeId > 0) {
            intent = Intent(context, NodeSettingsActivity::class.java)
        } else {
            intent = Intent(context, HubSettingsActivity::class.java)
        }

        intent.putExtra("hub_id", this.hubId)
        intent.putExtra("node_short_address", this.nodeId)
        // An app id of 0 is sent as 1, for example a node-level record with appId 0 opens the
        // settings of app 1.
        intent.putExtra("node_app_id", if (this.appId.toInt() == 0) 1.toByte() else this.appId)

        return intent
    }

    /**
     * Returns an Intent, an AlertDialog or null, so callers must check the result type; the order
     * of the branches matters, because the lock-app event branch must run before the general event
     * branch.
     */
    fun getIntent(context: Context): Any? {
        //Rule failure (other data)
        if ((type == NodeDataType.ADD_RULE || type == NodeDataType.EDIT_RULE || type == NodeDataType.ENABLE_RULE
                        || type == NodeDataType.DISABLE_RULE || type == NodeDataType.FAILURE_RULE) ||
                (this.actionId == 1 && (type == NodeDataType.PRO_SYNC || type == NodeDataType.PRO_EXEC || type == NodeDataType.CLOUD_EXEC))) {
            return viewRuleIntent(context)
        } else if (type == NodeDataType.ADD_SCENE || type == NodeDataType.EDIT_SCENE || (this.actionId == 2 && (type == NodeDataType.PRO_SYNC || type == NodeDataType.PRO_EXEC || type == NodeDataType.CLOUD_EXEC))) {
            return viewSceneIntent(context)
        } else if (type == NodeDataType.ADD_CAMERA || type == NodeDataType.EDIT_CAMERA) {
            return this.viewCameraIntent(context)
        } else if (type == NodeDataType.EVENT && app()?.appType?.isLockApp == true) {
            return this.associateLockFingerPrintToEgluUser(context)
        } else if (type == NodeDataType.EVENT ||
                type == NodeDataType.OPERATION ||
                type == NodeDataType.FLUCTUATIONS ||
                type == NodeDataType.METADATA ||
                type == NodeDataType.S_CHANGE ||
                type == NodeDataType.ADD_NODE ||
                type == NodeDataType.SCENE ||
                type == NodeDataType.FAILURE ||
                type == NodeDataType.PERSONALIZE_NODE_APP ||
                type == NodeDataType.ALERT_BATTERY ||
                type == NodeDataType.ALERT_RSSI ||
                type == NodeDataType.HUB_OTA) {
            // Types with a node behind them open the node or hub settings screen.
            return viewNodeSettings(context)
        }

        // Deletes, room, place and WiFi records, among others, have no tap target and return null.
        return null
    }

    /**
     * Maps rule, scene, camera and node CRUD types to a past-tense verb; other types give unknown.
     */
    private val action: String
        get() {
            when (type) {
                NodeDataType.ADD_RULE -> return "added"
                NodeDataType.DEL_RULE -> return "deleted"
                NodeDataType.EDIT_RULE -> return "edited"
                NodeDataType.ENABLE_RULE -> return "enabled"
                NodeDataType.DISABLE_RULE -> return "disabled"
                NodeDataType.EDIT_SCENE -> return "edited"
                NodeDataType.ADD_SCENE -> return "added"
                NodeDataType.DEL_SCENE -> return "deleted"
                NodeDataType.EDIT_CAMERA -> return "edited"
                NodeDataType.ADD_CAMERA -> return "added"
                NodeDataType.DEL_CAMERA -> return "deleted"
                NodeDataType.ADD_NODE -> return "added"
                else -> {
                }
            }
            return "unknown"
        }


    /**
     * Builds the text for hub-level and app-level records, prefixing the body with an app name
     * when one can be resolved.
     */
    private val genericUpdateText: String
        get() {
            val res: String
            val appName: String?
            var app: NodeApp?
            if (0 == nodeId) {
                // Hub records (node 0) return here, except HUB_REBOOT, which goes on to the lookup
                // below.
                if (type == NodeDataType.METADATA) {
                    return ""
                } else if (type != NodeDataType.HUB_REBOOT) {
                    // A non-zero appId on the hub is a hub app; its status list gives the bold
                    // status name, and the numeric actionId is shown when no status matches.
                    if (appId.toInt() != 0) {
                        val hubApp = MemCache.getHubApp(hubId!!, appId)
                        val status = hubApp?.possibleStatus?.firstOrNull { item -> item.id == actionId }
                        val realName = hubApp?.appType?.userReadableName
                        return (realName ?: "Unresolved n" + nodeId + " a" + appId) + ": <b>" +
                                (status?.name ?: actionId) + "</b>"
                    } else {
                        // The hub's own connectivity uses the same offline and online codes as
                        // FLUCTUATIONS in getUpdateText.
                        return if (actionId == 0) {
                            if (otherData == "scheduled") "Hub is still offline" else "Hub went offline"
                        } else {
                            "Hub came online"
                        }
                    }
                }
            }

            // Asserts hubId; records with no hub throw here.
            app = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeId, appId)

            // Calls back into getUpdateText; the types routed here are all handled there, which
            // keeps the two methods from recursing on each other.
            res = getUpdateText(app)

            if (null != app) {
                appName = app.name.toString()
            } else if (nodeId != 0 && appId.toInt() == 0) {
                app = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeId, 1.toByte())
                appName = if (app != null) SpannableString(app.releaseNodeType.getName()).toString() else null
            } else {
                appName = null
            }

            // For example an app named Lamp with body Turned On gives Lamp: Turned On; with no
            // name the body is returned alone.
            return if (null != appName) "$appName: $res" else res
        }

    /**
     * Gives A rule for a missing id, an unknown rule or an empty name, else the name in bold after
     * The rule.
     */
    private val ruleName: String
        get() {
            if (dataId == null)
                return "A rule"

            val ifttt = MemCache.getIfttt(dataId)
            val ruleName = if (ifttt != null && !TextUtils.isEmpty(ifttt.name)) ifttt.name else ""

            if (ruleName.isEmpty()) {
                return "A rule"
            } else {
                return "The rule <b>$ruleName</b>"
            }
        }

    /**
     * Only digit-only ids are looked up, so a non-numeric dataId reads A scene instead of
     * throwing.
     */
    private val sceneName: String
        get() {
            val dataId = this.dataId

            // The local copy lets the null check and the regex apply to one value even though
            // dataId is mutable.
            if (!dataId.isNullOrEmpty() && dataId.matches("\\d+".toRegex())) {
                try {
                    val scene = MemCache.getScene(BigInteger(dataId))

                    if (scene != null && !TextUtils.isEmpty(scene.name)) {
                        return "The scene <b>" + scene.name + "</b>"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            return "A scene"
        }

    /**
     * Returns a bold subject followed by have or has, ready to be followed by a past-tense verb.
     */
    private val performerText: String
        get() {
            var who: String
            // Needs a logged-in user, through isPerformedByMe.
            if (isPerformedByMe) {
                who = "<b>You</b> have "
            } else {
                try {
                    // Only digit strings longer than three characters are treated as customer ids;
                    // shorter numbers such as lock ids are left as they are.
                    if (this.performedBy?.matches("\\d+".toRegex()) == true && this.performedBy!!.length > 3) {
                        var custInfo = MemCache.getCustInfo(this.performedBy)

                        val performedById = this.performedBy
                        if (custInfo == null && performedById != null) {
                            // A cache miss queues a background fetch, so this call shows the raw
                            // id and later calls can show the name once it has been cached.
                            Utils.enqueueCustInfoFetch(performedById)
                        } else if (custInfo != null) {
                            // Replaces the stored id with the first name, so later calls skip the
                            // lookup and the record keeps the name from then on.
                            this.performedBy = custInfo.firstName
                        }
                    }
                } catch (e: Exception) {
                }


                // A null performedBy is shown as Someone.
                who = "<b>" + (this.performedBy ?: "Someone") + "</b> has "
            }

            return who
        }

    /**
     * Converts a present-tense operation name to past tense with the first matching rule, keeping
     * text that already ends in ed unchanged.
     */
    private fun toPast(present: String): String {
        // For example Opened is returned unchanged, while Turn On becomes Turned On through the
        // next check.
        if (present.endsWith("ed"))
            return present

        var past = present

        // Most rules replace a word anywhere in the text, while Lock and Unlock only match the
        // whole string, so Lock Door would be left unchanged.
        if (present.contains("Turn")) {
            past = present.replace("Turn", "Turned")
        } else if (present.endsWith("Open")) {
            past = present.replace("Open", "Opened")
        } else if (present.contains("Close")) {
            past = present.replace("Close", "Closed")
        } else if (present.endsWith("Open")) {
            past = present.replace("Open", "Opened")
        } else if (present.contains("Arm")) {
            past = present.replace("Arm", "Armed")
        } else if (present.contains("Unarm")) {
            past = present.replace("Unarm", "Unarmed")
        } else if (present.contains("Stop")) {
            past = present.replace("Stop", "Stopped")
        } else if (present == "Lock") {
            past = present.replace("Lock", "Locked")
        } else if (present == "Unlock") {
            past = present.replace("Unlock", "Unlocked")
        }

        return past
    }

    /**
     * actionId indexes ReleasedNodeType.values() in declaration order to name the added or removed
     * device.
     */
    val nodeCRUDupdate: String
        get() {
            val releaseNodeTypes = ReleasedNodeType.values()
            // An actionId past the end of the enum gives null and the upgrade message below.
            val releaseNodeType = if (releaseNodeTypes.size > actionId) releaseNodeTypes[actionId] else null

            if (type != null && releaseNodeType != null) {
                if (type == NodeDataType.ADD_NODE) {
                    return "<b>" + releaseNodeType.getName() + "</b> has been added to this account"
                } else if (type == NodeDataType.DEL_NODE) {
                    return "<b>" + releaseNodeType.getName() + "</b> has been removed from this account"
                }
            }

            return "App may need to upgrade to show this notification"
        }

    /**
     * Renders a setting change per app type from actionId (the setting) and otherData (the new
     * value); unhandled combinations become action followed by the id.
     */
    private fun settingChangedUpdateText(): String {
        val app = MemCache.getApp(this.hubId!!, this.nodeId, this.appId)
        var upDateText: String? = null

        if (app != null) {
            val action = this.actionId
            // A missing or non-numeric otherData is read as 0.
            val dataTemp = otherData?.toIntOrNull() ?: 0

            val enabled = "enabled"
            when (app.appType) {
                AppType.MOTION_DETECTOR -> if (1 == action) {
                    upDateText = (performerText
                            + " set unoccupancy detection period to "
                            + dataTemp + " minutes")
                }

                AppType.DOOR_SENSOR -> if (2 == action) {
                    // dataTemp indexes the sensitivity labels directly, so it must be within that
                    // array's range or this throws.
                    val label = DoorSensorSpecificCard.sensitivityLabels[dataTemp]
                    upDateText = performerText + " set sensitivity to " + label
                } else if (1 == action) {
                    upDateText = performerText + " calibrated the Sensor"
                } else if (9 == action) {
                    upDateText = performerText + " " + (if (1 == dataTemp)
                        enabled
                    else
                        "disabled") + " Magnet"
                }

                AppType.DIMMER -> {
                    upDateText = this.handleDimmerSettings(app, dataTemp)

                    if (null == upDateText) {
                        upDateText = "action: $action"
                    }
                }

                AppType.PANIC_BUZZER -> {
                    var alarmTime: String

                    // Values up to 59 are shown in seconds and larger ones in whole minutes, for
                    // example 45 gives 45 secs. and 125 gives 2 mins.
                    alarmTime = when {
                        dataTemp.toInt() <= 59 -> dataTemp.toString() + " secs."
                        else -> (dataTemp.toInt() / 60).toString() + " mins."
                    }

                    upDateText = performerText + " set alarm time to " + alarmTime
                }

                AppType.MOTOR_CONTROLLER -> if (3 == action) {
                    // The stored value is divided by 8, for example 80 gives 10 seconds.
                    val secs = dataTemp.toInt() / 8
                    upDateText = performerText + " calibrated the full open time to be " + secs + " seconds"
                }

                AppType.S16 -> if (1 == action) {
                    upDateText = performerText + " " + (if (1 == dataTemp.toInt()) enabled else "disabled") + " auto turn-off"
                } else if (2 == action) {
                    // Only the low 16 bits hold the time in seconds.
                    val autoOff = 0xFFFF and dataTemp
                    val hours = autoOff / 3600
                    // For example 5400 gives 1 hour(s) 30 minutes, and 3600 gives 1 hour(s) with
                    // no minutes part.
                    val mins = autoOff / 60 % 60

                    val strHr = if (hours > 0) hours.toString() + " hour(s) " else ""
                    val strMin = if (mins > 0) mins.toString() + " minutes" else ""
                    upDateText = performerText + " set auto turn off time to " + strHr + strMin
                }

                AppType.RGB -> {
                    if (1 == action) {
                        var color = -1

                        // dataId is only present when a scene made the change; the scene name is
                        // then appended.
                        val byScene = if (this.dataId != null) " by " + sceneName else null

                        try {
                            // An unparsable or null otherData leaves color at -1, which renders as
                            // #FFFFFF.
                            color = Color.parseColor(otherData)
                        } catch (e: Throwable) {

                        }

                        // Masking drops the alpha byte, for example a parsed #FF0000 is formatted
                        // back to #FF0000.
                        val rgb = java.lang.String.format("#%06X", 0xFFFFFF and color)

                        val prefix = performerText + " changed <font color='" + rgb + "'> color</font>"

                        // Returns here directly, so the null fallback at the end of the method
                        // does not apply to colour changes.
                        return if (byScene != null) prefix + byScene else prefix
                    } else if (2 == action) {
                        upDateText = performerText + " changed operating device type to " + if (1 == dataTemp.toInt())
                            "Chinese"
                        else
                            "Branded"
                    }
                }

                AppType.SENSOR_CONTROLLER -> if (1 == action) {
                    val context: Application = App.getInstance()
                    // Mode codes 0, 1 and 2 map to string resources; any other code leaves mode
                    // null, and it is written as null.
                    val mode = when (dataTemp) {
                        0 -> context.getString(R.string.om_normally_open)
                        1 -> context.getString(R.string.om_normally_closed)
                        2 -> context.getString(R.string.om_other)
                        else -> null
                    }
                    upDateText = performerText + " set operating mode to " + mode
                } else if (2 == action) {
                    // Integer division by 100 drops the fraction, for example 1250 gives 12V.
                    upDateText = performerText + " set alert level voltage to " + dataTemp.toInt() / 100 + "V"
                } else if (3 == action) {
                    upDateText = performerText + " set error level voltage to " + dataTemp.toInt() / 100 + "V"
                }

                else -> {
                }
            }
        }

        // Covers apps with no cached entry, unhandled app types and unhandled actions.
        if (null == upDateText) {
            upDateText = "action: " + this.actionId
        }

        return upDateText
    }

    /**
     * The tunable dimmer has its own action codes and bold formatting; other dimmers return null
     * for unknown actions so the caller can fall back.
     */
    private fun handleDimmerSettings(app: NodeApp, dataTemp: Int): String? {
        if (app.releaseNodeType == ReleasedNodeType.IWS_TD_1) {
            // In case of tunable dimmer
            return when (this.actionId) {
                1 -> performerText + " set level to <b>" + dataTemp.toInt() + "</b>"

                2 -> {
                    val values = App.getInstance().resources.getStringArray(R.array.tunable_dimmer_modes)

                    // The mode index is the low byte of otherData XOR 0xFF, for example otherData
                    // 254 gives index 1, and a null otherData gives index 0.
                    val enumValue = 0xFF xor (if (otherData == null) 0xFF else otherData!!.toInt() and 0xFF)

                    performerText + " set operating mode to <b>" + (values.getOrNull(enumValue) ?: "Unknown $enumValue") + "</b>"
                }
                // Warmth is stored inverted, for example 30 is shown as 70.
                3 -> performerText + " set warmth level to <b>" + (100 - dataTemp.toInt()) + "</b>"
                else -> "Not handled yet. $actionId"
            }
        } else {
            // In case of simple dimmer and module
            return when (actionId) {
                1 -> performerText + " set level to " + dataTemp.toInt()

                2 -> {
                    // Ordinary dimmers and modules map 0, 1 and 2 to their modes, and every other
                    // value to Custom.
                    if (app.releaseNodeType != ReleasedNodeType.SSD_1) {
                        val switchMode: String = when (dataTemp.toInt()) {
                            0 -> "Dimmer Filament"
                            1 -> "Dimmer LED"
                            2 -> "Normal Switch"
                            else -> "Custom"
                        }

                        performerText + " set operating mode to " + switchMode
                    } else {
                        //SSD-1
                        //Light dimmer 0
                        //          Fan regulator 1
                        //          Normal Switch 2
                        val switchMode: String = when (dataTemp) {
                            // Here only 0 and 2 have their own labels; 1 and every other value
                            // read as Fan Regulator.
                            0 -> "Light Dimmer"
                            2 -> "Normal Switch"
                            else -> "Fan Regulator"
                        }

                        performerText + " set operating mode to <b>" + switchMode + "</b>"
                    }
                }
                else -> null
            }
        }
    }

    /**
     * Builds a dialog offering to link an unassigned credential to a lock user, or to unlink it
     * from the user who holds it; it returns null when performedBy is missing or non-numeric, or
     * when dataId names neither a finger nor a card credential.
     */
    private fun associateLockFingerPrintToEgluUser(context: Context): AlertDialog? {
        val which = when {
            dataId?.contains("finger") == true -> "Finger Print"
            dataId?.contains("card") == true -> "Card"
            else -> "Unknown"
        }

        // performedBy must carry the numeric credential id that the lock reported.
        val performerId = this.performedBy ?: return null

        val id = performerId.toIntOrNull() ?: return null

        // Reads the lock data map directly and asserts the app is cached; with no entry for the
        // node, lockUser stays null and the dialog offers a link.
        val lockData = LockDataFileStore.map[app()!!.nodeId]

        var lockUser: LockUser? = null

        if (dataId?.contains("finger") == true) {
            lockUser = lockData?.users?.firstOrNull { userItem -> userItem.getfId() == id }
        } else if (dataId?.contains("card") == true) {
            lockUser = lockData?.users?.firstOrNull { userItem -> userItem.getcId() == id }
        } else {
            return null
        }

        // A found user switches the dialog to unlinking; no user means the credential is
        // unassigned and can be linked.
        val title = if (lockUser == null) "Link to Lock User" else "Unlink from " + lockUser.name

        val action = if (lockUser == null) "Link" else "Unlink"

        return AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage("You can $action this $which authentication to eGlu created Lock User ${lockUser?.name ?: ""}.")
                .setPositiveButton(action) { _, _ -> launchLinkActivity(context, lockUser) }
                .create()
    }

    /**
     * With a lock user, unlinks the credential through the server; without one, opens the
     * association screen from the separately loaded module.
     */
    private fun launchLinkActivity(context: Context, lockUser: LockUser?) {
        if (lockUser != null) {
            (context as ActivityLogScreen).performSecured("unlink_lock_user") {
                // Runs only after the secured check passes; the cast above requires the context to
                // be an ActivityLogScreen, and the app and the session token must both be present.
                val app = app()!!
                if (dataId?.contains("finger") == true) {
                    val service = ApiClient.getInstance().create(LockService::class.java)
                    val call = service.unlinkfId(app.nodeId, lockUser.getfId(), App.getInstance().sToken!!.token)
                    call.enqueue(ChangeLockUserCallback(app.nodeId))
                } else if (dataId?.contains("card") == true) {
                    val service = ApiClient.getInstance().create(LockService::class.java)
                    val call = service.unlinkCId(app.nodeId, lockUser.getcId(), App.getInstance().sToken!!.token)
                    call.enqueue(ChangeLockUserCallback(app.nodeId))
                }
            }

            return
        }

        // The association screen is resolved by class name at run time because its module may not
        // be installed yet.
        val intent = Intent()
        try {
            val aClass = Class.forName("com.norletra.yalesupport.LockUserAssociationActivity")
            intent.setClass(context, aClass)
            intent.putExtra("app", app())
            // Uses the last space-separated token of performedBy as the id, for example
            // performedBy 12 gives 12; an empty or non-numeric token throws NumberFormatException,
            // which the ClassNotFoundException catch does not handle.
            intent.putExtra("REQUESTED_ID", (performedBy ?: "").split(" ").last().toInt())
            if (dataId?.contains("finger") == true) {
                // Auth type 3 marks a fingerprint and 4 marks a card.
                intent.putExtra("AUTH_TYPE", 3)
            } else if (dataId?.contains("card") == true) {
                intent.putExtra("AUTH_TYPE", 4)
            }
            context.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            // Module not installed yet: request it
            (context as SplitBaseActivity).loadAndLaunchModule("yalesupport")
            e.printStackTrace()
            // The user is told to retry, because the module download finishes asynchronously.
            EventBus.getDefault().post(Events.Notify("Downloading Yale Support module. Try again later."))
        }
    }

    /**
     * actionId is a bit set of the P_ flags; name and icon changes can be combined, while hidden
     * and shown are only checked when neither of those is set.
     */
    private fun getPersonalizationUpdate(): String {
        val builder = StringBuilder()
        builder.append(performerText)

        // For example actionId 3 sets both bits and gives the performer text followed by changed
        // icon and changed name to the new name from otherData.
        val changedName = actionId and NodeData.P_NAME_CHANGE == NodeData.P_NAME_CHANGE
        val changedPick = actionId and NodeData.P_PIC_CHANGE == NodeData.P_PIC_CHANGE
        val hidden = actionId and NodeData.P_HIDDEN == NodeData.P_HIDDEN
        val shown = actionId and NodeData.P_SHOWN == NodeData.P_SHOWN

        if (changedName) {
            if (changedPick) {
                builder.append(" changed icon and ")
            }

            builder.append("changed name to $otherData")
        } else if (changedPick) {
            builder.append(" changed icon")
        } else if (hidden) {
            builder.append(" hidden this appliance")
        } else if (shown) {
            builder.append(" un-hide this appliance")
        } else {
            builder.append("Personalization unknown")
        }

        return builder.toString()
    }

    fun isIsLocalLoopOperation(): Boolean {
        return isLocalLoopOperation
    }

    companion object {

        /**
         * Bit flags combined in actionId for PERSONALIZE_NODE_APP records.
         */
        const val P_NAME_CHANGE = 0x1
        const val P_PIC_CHANGE = 0x2
        const val P_HIDDEN = 0x4
        const val P_SHOWN = 0x8

        /**
         * Standalone check that a clone shares capturedAt with its source, so both print the same
         * localId.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val one = NodeData()

            one.otherData = "250"
            one.type = NodeDataType.EVENT
            one.capturedAt = Date(1490689172790L)
            one.actionId = 0
            one.nodeId = 6
            one.hubId = "00-11-22-33-44-55-66-77"

            val two: NodeData

            try {
                // The clone shares the original's Date object, so both localId values come from
                // the same time.
                two = one.clone() as NodeData
                one.updateLocalId()

                System.out.println(one.localId)
                two.updateLocalId()

                System.out.println(two.localId)
            } catch (ex: CloneNotSupportedException) {
                ex.printStackTrace()
            }

        }
    }

    /**
     * Arguments are reversed so that newer records sort first; either side having a null
     * capturedAt throws.
     */
    override operator fun compareTo(other: NodeData): Int {
        return other.capturedAt!!.compareTo(this.capturedAt)
    }

}
