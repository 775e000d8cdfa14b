/*
 * Builds the display text and the tap action for entries of a place's activity log, as extension
 * functions on PlaceActivityLog. The public getUpdateText() parses the entry's type string with
 * NodeDataType.valueFromString and hands each category to a builder. The builders look up rules,
 * scenes, cameras, apps and lock users in MemCache and LockDataFileStore, and most begin their
 * sentence with getPerformerText(). Device-level types go through getGenericUpdateText, which
 * resolves the node app and calls getUpdateText(nodeApp). getIntent picks an editor Intent for a
 * tapped entry, or an AlertDialog for linking a lock user. Many paths use non-null assertions on
 * hubId, otherData or the signed-in user, so those fields must be set for the types that read
 * them.
 */
package com.solvonor.android.data.objects

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.norletra.android.R
import com.norletra.pb.data.PlaceActivityLog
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

/**
 * Bit flags read from actionId by getPersonalizationUpdate. Each is a distinct power of two, so
 * several can be set at once; for example, actionId 3 means both the name and the icon changed.
 */
const val P_NAME_CHANGE = 1
const val P_PIC_CHANGE = 2
const val P_HIDDEN = 4
const val P_SHOWN = 8
const val RSSI_NORMALIZATION_SUM = 110

/**
 * True when performedBy equals the signed-in user's email or the decimal string of their id. The
 * `!!` on user_2 means this throws NullPointerException when no user is loaded.
 */
fun PlaceActivityLog.isPerformedByMe(): Boolean {
    val customer = App.getInstance().user_2!!
    val emailId = customer.emailId
    // && binds tighter than ||, so the id comparison runs only when the customer id is non-null.
    return performedBy != null && (performedBy == emailId || customer.id != null && performedBy == customer.id!!.toString())
}

/**
 * Treats actionId as an index into the ReleasedNodeType entries. If actionId is not below the
 * entry count, or the type is neither ADD_NODE nor DEL_NODE, the upgrade message is returned
 * instead.
 */
fun PlaceActivityLog.getNodeCRUDupdate(): String {
    val all = ReleasedNodeType.values()
    val e = if (all.size > actionId) all.get(actionId) else null
    if (type != null && e != null) {
        if (type == NodeDataType.ADD_NODE.name) {
            return "<b>" + e.getName() + "</b> has been added to this account"
        } else if (type == NodeDataType.DEL_NODE.name) {
            return "<b>" + e.getName() + "</b> has been removed from this account"
        }
    }

    return "App may need to upgrade to show this notification"
}

/**
 * actionId 1 names a rule and 2 names a scene. Any other value leaves the subject empty, so the
 * text starts directly with the fixed suffix.
 */
fun PlaceActivityLog.getProSyncUpdates(): String {
    val updates = StringBuilder()
    if (actionId == 1) {
        updates.append(getRuleName())
    } else if (actionId == 2) {
        updates.append(getSceneName())
    }
    updates.append(" is synced with the Hub Pro")
    return updates.toString()
}

/**
 * The subject is chosen by actionId as in getProSyncUpdates. Only status 1 counts as executed; any
 * other status, including 0, gives the failure wording.
 */
fun PlaceActivityLog.getProExecUpdates(): String {
    val updates = StringBuilder()
    if (actionId == 1) {
        updates.append(getRuleName()).append(" ")
    } else if (actionId == 2) {
        updates.append(getSceneName()).append(" ")
    }
    if (status == 1) {
        updates.append("executed by the Hub Pro")
    } else {
        updates.append("execution failed")
    }

    return updates.toString()
}

/**
 * otherData is split on commas and read as a pair. For a delete, "0,0" means all remotes were
 * removed, and a non-"0" first value with "0" second means one remote, for example "5,0" gives
 * "Deleted a Remote". Anything else reads as a button. A null otherData throws because of `!!`.
 */
private fun PlaceActivityLog.getIrChangesUpdateText(): String {
    val type = NodeDataType.valueFromString(type)
    return when (type) {
        NodeDataType.IR_DEVICE_DELETE -> {
            val device_button = otherData!!.split(",")
            var buttontext = getPerformerText() + " Deleted a Button "
            if (device_button[0] == "0" && device_button[1] == "0") {
                buttontext = getPerformerText() + " Deleted all the Remotes."
            } else if (device_button[0] != "0" && device_button[1] == "0") {
                buttontext = getPerformerText() + " Deleted a Remote "
            }
            buttontext
        }
        NodeDataType.IR_DEVICE_DOWNLOADED_REMOTE -> {
            val remote_button = otherData!!.split(",")
            val remotetext = getPerformerText() + " Downloaded a New Remote "
            remotetext
        }
        NodeDataType.IR_DEVICE_REMOTE_UPDATED -> {
            val device_button = otherData!!.split(",")
            val remotetext = getPerformerText() + " Updated a Remote "
            remotetext
        }
        else -> "Changes in Remotes"
    }
}

/**
 * Uses the lock data cached for this entry's node and falls back to a generic sentence when none
 * is stored. The user name comes from findUser with actionId as a Short; with no match, the number
 * itself is shown, so actionId 7 gives "Lock User 7 Added".
 */
private fun PlaceActivityLog.getLockDataUpdate(): String {
    val app = app()!!
    val data = LockDataFileStore.get(app.nodeId)
    return data?.let {
        val userName = it.findUser(actionId.toShort())?.name ?: actionId
        when (NodeDataType.valueFromString(type)) {
            NodeDataType.LOCK_USER_ADD -> "Lock User $userName Added"
            NodeDataType.LOCK_USER_DEL -> "Lock User $actionId Deleted"
            NodeDataType.LOCK_USER_MOD_PIN -> "Lock User $userName Pin Changed"
            else -> "Upgrade App"
        }
    } ?: run {
        "Lock User Changed"
    }
}

/**
 * Returns Any? so that getIntent can hand back either an Intent or this dialog. It returns null
 * when performedBy is not an integer, or when dataId mentions neither "finger" nor "card".
 */
private fun PlaceActivityLog.associateLockFingerPrintToEgluUser(context: Context): Any? {
    val authType = if (dataId?.contains("finger") == true) {
        "Finger Print"
    } else if (dataId?.contains("card") == true) {
        "Card"
    } else {
        "Unknown"
    }
    // For these events, performedBy holds the fingerprint or card number that is matched against
    // each lock user's id below.
    val id = performedBy?.toIntOrNull() ?: return null

    // If no lock data is cached for the node, users is null, lockUser stays null, and the dialog
    // offers Link.
    val users = LockDataFileStore.map[app()!!.nodeId]?.users
    val lockUser = if (dataId?.contains("finger") == true) {
        users?.firstOrNull { it.getfId() == id }
    } else if (dataId?.contains("card") == true) {
        users?.firstOrNull { it.getcId() == id }
    } else {
        return null
    }
    val title = if (lockUser == null) {
        "Link to Lock User"
    } else {
        "Unlink from ${lockUser.name}"
    }
    val button = if (lockUser == null) {
        "Link"
    } else {
        "Unlink"
    }

    // The positive button passes the same lockUser to launchLinkActivity. A null lockUser selects
    // the link path and a non-null one selects unlink.
    return AlertDialog.Builder(context)
        .setTitle(title).setMessage("You can $button this $authType authentication to eGlu created Lock User ${lockUser?.name ?: ""}.")
        .setPositiveButton(button) { dialog, which ->
            launchLinkActivity(context, lockUser)
        }.create()
}

/**
 * The unlink path runs inside performSecured, and the link path starts an activity that is looked
 * up by class name at runtime. Both paths cast context to a specific activity type, so a context
 * of any other type throws ClassCastException.
 */
private fun PlaceActivityLog.launchLinkActivity(context: Context, lockUser: LockUser?) {
    if (lockUser != null) {
        (context as ActivityLogScreen).performSecured("unlink_lock_user") {
            // The request is chosen by dataId. If dataId contains neither "finger" nor "card", no
            // call is made.
            app()!!.nodeId.let { lockEid ->
                if (dataId?.contains("finger") == true) {
                    // The request is asynchronous. ChangeLockUserCallback receives the node id to
                    // handle the response, and the session token is asserted non-null.
                    ApiClient.getInstance().create(LockService::class.java)
                        .unlinkfId(lockEid, lockUser.getfId(), App.getInstance().sToken!!.token).enqueue(
                            ChangeLockUserCallback(lockEid)
                        )
                } else if (dataId?.contains("card") == true) {
                    ApiClient.getInstance().create(LockService::class.java)
                        .unlinkCId(lockEid, lockUser.getcId(), App.getInstance().sToken!!.token).enqueue(
                            ChangeLockUserCallback(lockEid)
                        )
                }
            }
        }
    } else {
        try {
            // The first Class.forName only probes for the class. When the module is not installed,
            // ClassNotFoundException jumps to the catch before any Intent is built.
            Class.forName("com.norletra.yalesupport.LockUserAssociationActivity")


            val intent = Intent()
            intent.setClass(
                context,
                Class.forName("com.norletra.yalesupport.LockUserAssociationActivity")
            )
            intent.putExtra("app", app())
            // Takes the last space-separated token of performedBy as the requested id; for example
            // "12" gives 12, and a null performedBy becomes an empty string before splitting.
            intent.putExtra("REQUESTED_ID", (performedBy ?: "").split(" ").last().toInt())
            // The AUTH_TYPE extra depends on dataId. When dataId matches neither word, no
            // AUTH_TYPE extra is added at all.
            if (dataId?.contains("finger") == true) {
                intent.putExtra("AUTH_TYPE", 3)
            } else if (dataId?.contains("card") == true) {
                intent.putExtra("AUTH_TYPE", 4)
            }
            context.startActivity(intent)
        } catch (e: ClassNotFoundException) {
            (context as SplitBaseActivity).loadAndLaunchModule("yalesupport")
            // When the class is missing, the module download is requested and an EventBus notice
            // asks the user to retry. The activity is therefore not launched on this tap.
            e.printStackTrace()
            EventBus.getDefault()
                .post(Events.Notify("Downloading Yale Support module. Try again later."))
        }

    }

}

/**
 * Looks up a key in MemCache by hub, node and app id, with the app id truncated to a byte.
 */
fun PlaceActivityLog.getKey(): String? {
    return MemCache.getKey(hubId, nodeId, appId.toByte())
}

/**
 * A null dataId gives the short form "A Rule". When the rule is not cached or has a blank name,
 * the bold tags are left empty. getPerformerText ends with a space, so a result reads like
 * "<b>You</b> have added a rule <b>Night</b>".
 */
private fun PlaceActivityLog.getRuleCRUDUpdate(): String {
    if (dataId == null) {
        return "A Rule"
    }

    val ruleName = MemCache.getIfttt(dataId)?.let {
        if (TextUtils.isEmpty(it.name)) {
            ""
        } else {
            it.name
        }
    } ?: run {
        ""
    }
    return getPerformerText() + getAction() + " a rule <b>" + ruleName + "</b>"
}

/**
 * dataId is parsed as a BigInteger camera id, so a non-numeric dataId throws NumberFormatException
 * here. A missing or blank name leaves the bold tags empty.
 */
private fun PlaceActivityLog.getCameraCRUDUpdate(): String {
    if (dataId == null) {
        return "An IP Camera"
    }

    val id = BigInteger(this.dataId)
    val name = MemCache.getCamera(id)?.let {
        if (TextUtils.isEmpty(it.name)) {
            ""
        } else {
            it.name
        }
    } ?: run {
        ""
    }
    return getPerformerText() + getAction() + " a camera <b>" + name + "</b>"
}

/**
 * Unlike the rule and camera versions, this one uses the cached scene name as it is, without a
 * blank check. An uncached scene gives empty bold tags.
 */
private fun PlaceActivityLog.getSceneCRUDUpdate(): String {
    if (dataId == null) {
        return "Invalid Data. SceneC id missing"
    }
    val id = BigInteger(this.dataId)
    val name = MemCache.getScene(id)?.let {
        it.name
    } ?: run {
        ""
    }
    return getPerformerText() + getAction() + " a scene <b>" + name + "</b>"
}

/**
 * Supplies the verb for the CRUD sentences. Any type outside these lists, including an unparsed
 * one, yields "unknown".
 */
private fun PlaceActivityLog.getAction(): String {
    return when (NodeDataType.valueFromString(type)) {
        NodeDataType.ADD_RULE, NodeDataType.ADD_CAMERA, NodeDataType.ADD_SCENE, NodeDataType.ADD_NODE -> {
            "added"
        }
        NodeDataType.EDIT_RULE, NodeDataType.EDIT_CAMERA, NodeDataType.EDIT_SCENE -> {
            "edited"
        }
        NodeDataType.DEL_RULE, NodeDataType.DEL_CAMERA, NodeDataType.DEL_SCENE -> {
            "deleted"
        }
        NodeDataType.DISABLE_RULE -> {
            "disabled"
        }
        NodeDataType.ENABLE_RULE -> {
            "enabled"
        }
        else -> {
            "unknown"
        }
    }
}

/**
 * nodeId 0 marks hub-level entries. METADATA returns empty text, and HUB_REBOOT falls through to
 * the node lookup. Entries with a nonzero appId describe a hub app. Entries with appId 0 describe
 * hub connectivity: actionId 0 means offline, and any other value means online.
 */
private fun PlaceActivityLog.getGenericUpdateText(): String {
    if (nodeId == 0) {
        if (type == NodeDataType.METADATA.name) {
            return ""
        }
        if (type == NodeDataType.HUB_REBOOT.name) {
            // a hub reboot falls through to the generic text below
        } else if (appId != 0) {
            // Finds the hub app's possible status whose id equals actionId and shows its name, or
            // the raw number when none matches. If the app itself is missing, the "Unresolved"
            // label built from the node and app numbers replaces the app type name.
            MemCache.getHubApp(hubId!!, appId.toByte()).let {
                val possibleStatus = it?.possibleStatus?.firstOrNull {
                    it.id.toInt() == actionId
                }
                val name = possibleStatus?.name ?: actionId
                return "${
                    it?.appType?.userReadableName ?: "Unresolved n" + nodeId + " a" + appId
                }: <b>$name</b>"
            }
        } else {
            // An otherData of "scheduled" marks a repeated offline report, so the wording changes
            // to "still offline".
            if (actionId == 0) {
                return if (otherData == "scheduled") {
                    "Hub is still offline"
                } else {
                    "Hub went offline"
                }
            } else {
                return "Hub came online"
            }
        }
    }

    // hubId must be non-null here. The sentence comes from getUpdateText(nodeApp), and the code
    // below only decides which name prefix goes in front of it.
    val nodeApp = MemCache.getAppByShortAddressAndAppId(hubId!!, nodeId, appId)
    val updateText = getUpdateText(nodeApp)
    // The prefix is the app's own name. If there is no app but the entry names a node with appId
    // 0, the node type of app 1 is used. Otherwise there is no prefix, as for hub entries with
    // nodeId 0.
    val name: CharSequence? = if (nodeApp != null) {
        nodeApp.name
    } else if (nodeId != 0 && appId == 0) {
        // unknown app: fall back to the node type of its first app
        MemCache.getAppByShortAddressAndAppId(hubId!!, nodeId, 1)?.run {
            SpannableString(releaseNodeType.getName())
        }
    } else {
        null
    }

    // With a name, the result reads like "Lamp: <b>You</b> have Turned On"; without one, only the
    // sentence is returned.
    return name?.run {
        "$this: $updateText"
    } ?: run {
        updateText
    }
}

/**
 * The bits are checked in priority order: name, with icon if set, then icon alone, hidden, and
 * shown. For example, actionId 3 with otherData "Desk" appends " changed icon and changed name to
 * Desk". A value of 12 reports hidden, because that flag is checked first, and 0 appends
 * "Personalization unknown".
 */
private fun PlaceActivityLog.getPersonalizationUpdate(): String {
    val retval = StringBuilder()
    retval.append(getPerformerText())

    //assign a bit to (changed name - changed icon - etc)
    val changedName = actionId and P_NAME_CHANGE == P_NAME_CHANGE
    val changedpic = actionId and P_PIC_CHANGE == P_PIC_CHANGE
    val isHidden = actionId and P_HIDDEN == P_HIDDEN
    val isShown = actionId and P_SHOWN == P_SHOWN


    if (changedName) {
        if (changedpic) {
            retval.append(" changed icon and ")
        }
        retval.append("changed name to " + otherData)
    } else if (changedpic) {
        retval.append(" changed icon")
    } else if (isHidden)
        retval.append(" hidden this appliance")
    else if (isShown) {
        retval.append(" un-hide this appliance")
    } else {
        retval.append("Personalization unknown")
    }

    return retval.toString()
}

/**
 * Returns "<b>You</b> have " for the signed-in user. For anyone else it uses performedBy, or a
 * cached first name when performedBy looks like a customer id. A null performedBy renders as
 * "<b>null</b> has ", and any exception in the lookup is ignored, so the raw value stays.
 */
private fun PlaceActivityLog.getPerformerText(): String {

    val performer = if (isPerformedByMe()) {
        "<b>You</b> have "
    } else {
        var name = performedBy
        try {
            name?.run {
                // Only all-digit values longer than three characters are looked up, so short ids
                // such as "12" are shown as they are. On a cache miss, a fetch is queued and the
                // raw id is shown for now; the cached name is used on a later call.
                if (performedBy!!.matches("\\d+".toRegex()) && performedBy!!.length > 3) {
                    val custInfo = MemCache.getCustInfo(performedBy!!)
                    if (custInfo == null) {
                        Utils.enqueueCustInfoFetch(performedBy!!)
                    } else {
                        name = custInfo.firstName
                    }
                }
            }
        } catch (e: Exception) {
        }
        "<b>" + name + "</b>" + " has "
    }
    return performer
}

/**
 * For node types whose release type name does not contain "YL", this is just the status name for
 * actionId. Otherwise performedBy is parsed as a Short and matched to a lock user: by user id when
 * dataId is null, or by fingerprint or card id. A match gives text like "<b>Anna</b> has <status>
 * using card".
 */
private fun PlaceActivityLog.getOperationText(app: NodeApp): String {
    if (!app.releaseNodeType.name.contains("YL")) {
        return app.getStatusName(actionId)
    } else {
        if (performedBy != null && !performedBy!!.contains("Some")) {
            LockDataFileStore.get(app.nodeId)?.let { data ->
                try {
                    var user: LockUser? = null
                    var andMode = ""
                    // A performedBy that does not fit a Short throws here, and the catch below
                    // returns the plain status name.
                    val performedBy = performedBy!!.toShort()
                    if (dataId == null) {
                        data.findUser(performedBy)?.let {
                            user = it

                        }
                    } else {
                        if (dataId == "fingerprint") {
                            andMode = " using fingerprint"
                            user = data.users.firstOrNull {
                                this.performedBy?.toIntOrNull() == it.getfId()
                            }
                        } else if (dataId == "card") {
                            andMode = " using card"
                            user = data.users.firstOrNull {
                                this.performedBy?.toIntOrNull() == it.getcId()
                            }
                        }
                    }
                    // When no user matches, fixed sources get fixed phrases. With dataId "local",
                    // 1 to 4 name a physical control and other values read "Undefined". 255, 240
                    // and 251 have their own wording. Any other id is shown as a number after "by
                    // id".
                    return if (user != null) {
                        "<b>${user?.name}</b> has ${app.getStatusName(actionId)}${andMode}"
                    } else {
                        if (dataId == "local") {
                            val where = when (performedBy.toInt()) {
                                1 -> "Knob/Key"
                                2 -> "Panel"
                                3 -> "Button"
                                4 -> "Auto"
                                else -> "Undefined"
                            }
                            return app.getStatusName(actionId) + " locally by " + where
                        } else if (performedBy.toInt() == 255) {
                            return app.getStatusName(actionId) + " from Inside"
                        } else if (performedBy.toInt() == 240) {
                            return "<b>ONE-TIME</b> Pin has " + app.getStatusName(actionId)
                        } else if (performedBy.toInt() == 251) {
                            return app.getStatusName(actionId) + " using <b>Master</b> Pin"
                        } else {
                            return app.getStatusName(actionId) + andMode + " by id " + this.performedBy
                        }

                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                    return app.getStatusName(actionId)
                }
            }
        }
    }
    // This is reached for non-lock types, when performedBy is null or contains "Some", or when no
    // lock data is cached for the node.
    return app.getStatusName(actionId)
}

/**
 * A null dataId, an uncached rule or a blank name all give "A rule". Otherwise the result is "The
 * rule <b>name</b>".
 */
private fun PlaceActivityLog.getRuleName(): String {
    if (dataId == null) {
        return "A rule"
    }

    val ruleName = MemCache.getIfttt(dataId)?.let {
        if (TextUtils.isEmpty(it.name)) {
            ""
        } else {
            it.name
        }
    } ?: run {
        ""
    }

    if (ruleName.isEmpty()) {
        return "A rule"
    }
    return "The rule <b>" + ruleName + "</b>"
}

/**
 * Only an all-digit dataId is looked up, so an empty or non-numeric dataId gives "A scene" without
 * parsing. Any exception while parsing or looking up also falls back to "A scene".
 */
private fun PlaceActivityLog.getSceneName(): String {
    return if (TextUtils.isEmpty(dataId) || !dataId!!.matches(
            "\\d+".toRegex()
        )
    ) {
        "A scene"
    } else {
        try {
            val id = BigInteger(dataId)
            val name = MemCache.getScene(id)?.let {
                if (TextUtils.isEmpty(it.name)) {
                    ""
                } else {
                    it.name
                }
            } ?: run {
                ""
            }
            if (name.isEmpty()) {
                "A scene"
            } else {
                "The scene <b>" + name + "</b>"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            "A scene"
        }
    }
}

/**
 * Returns the managed tone of the cached app for this entry, or null when that app is not in
 * MemCache.
 */
@Throws(NotificationDisabledException::class)
fun PlaceActivityLog.getManagedTone(): String? {
    return MemCache.getApp(hubId, nodeId, appId.toByte())?.managedTone
}

/**
 * Main text builder. Types without a branch of their own get the upgrade message. The types in the
 * generic list go through getGenericUpdateText, which resolves the node app and calls
 * getUpdateText(nodeApp).
 */
fun PlaceActivityLog.getUpdateText(): String {
    return when (NodeDataType.valueFromString(type)) {
        NodeDataType.PRO_SYNC -> {
            getProSyncUpdates()
        }
        NodeDataType.PRO_EXEC -> {
            getProExecUpdates()
        }
        NodeDataType.ADD_RULE, NodeDataType.EDIT_RULE, NodeDataType.ENABLE_RULE, NodeDataType.DISABLE_RULE, NodeDataType.DEL_RULE -> {
            getRuleCRUDUpdate()
        }
        NodeDataType.ADD_SCENE, NodeDataType.EDIT_SCENE, NodeDataType.DEL_SCENE -> {
            getSceneCRUDUpdate()
        }
        NodeDataType.ADD_CAMERA, NodeDataType.EDIT_CAMERA, NodeDataType.DEL_CAMERA -> {
            getCameraCRUDUpdate()
        }
        NodeDataType.LOCK_USER_ADD, NodeDataType.LOCK_USER_DEL, NodeDataType.LOCK_USER_MOD_PIN -> {
            getLockDataUpdate()
        }
        NodeDataType.PERSONALIZE_NODE_APP -> {
            getPersonalizationUpdate()
        }
        NodeDataType.S_CHANGE -> {
            settingChangedUpdateText()
        }
        NodeDataType.ALERT_BATTERY -> {
            "Battery is getting weaker"
        }
        NodeDataType.ALERT_RSSI -> {
            "Signal is weak. Move closer to the HUB."
        }
        NodeDataType.SCENE, NodeDataType.ADD_NODE, NodeDataType.DEL_NODE, NodeDataType.EVENT, NodeDataType.IFTTT, NodeDataType.FLUCTUATIONS, NodeDataType.FAILURE, NodeDataType.FAILURE_RULE, NodeDataType.OPERATION, NodeDataType.HUB_REBOOT, NodeDataType.METADATA -> {
            getGenericUpdateText()
        }
        NodeDataType.TEXT -> {
            // The text is shown verbatim; a null otherData throws because of `!!`.
            otherData!!
        }
        NodeDataType.HUB_OTA -> {
            "HUB's software is updated to <b>${otherData}</b>"
        }
        NodeDataType.D_PLACE -> {
            getPerformerText() + " deleted a place <b>${otherData}</b>"
        }
        NodeDataType.C_PLACE -> {
            getPerformerText() + " created a place <b>${otherData}</b>"
        }
        NodeDataType.E_PLACE -> {
            getPerformerText() + " edited a place <b>${otherData}</b>"
        }
        NodeDataType.E_ROOM -> {
            getPerformerText() + " edited a room <b>${otherData}</b>"
        }
        NodeDataType.D_ROOM -> {
            getPerformerText() + " deleted a room <b>${otherData}</b>"
        }
        NodeDataType.C_ROOM -> {
            getPerformerText() + " created a room <b>${otherData}</b>"
        }
        NodeDataType.VDP_CALL_INCOMING -> {
            // otherData is expected as "from,to"; for example "Door,Flat 2" gives "Incoming call
            // from Door to Flat 2".
            val split = otherData?.split(",")
            "Incoming call from ${split?.get(0)} to ${split?.get(1)}<b></b>"
        }
        NodeDataType.VDP_CALL_TYPE -> {
            // otherData is expected as "from:state:to". A state of "0" reads as missed and any
            // other value as received, so "Gate:0:Hall" gives "Missed call from Gate to Hall".
            val split = otherData?.split(":")
            val type = if ("0" == split?.get(1)) {
                //missed
                "Missed"
            } else {
                "Received"
            }
            "${type} call from ${split?.get(0)} to ${split?.get(2)}<b></b>"
        }
        NodeDataType.IR_DEVICE_DELETE, NodeDataType.IR_DEVICE_DOWNLOADED_REMOTE, NodeDataType.IR_DEVICE_REMOTE_UPDATED -> {
            getIrChangesUpdateText()
        }

        NodeDataType.CLOUD_EXEC -> {
            // dataId is treated as a scene id. A null dataId or an uncached scene gives "a scene".
            val sceneName = dataId?.let {
                MemCache.getScene(BigInteger(it))?.name
            } ?: "a scene"
            getPerformerText() + " activated a scene <b>" + sceneName + "</b>"
        }
        NodeDataType.HUB_WIFI_SLOT_CHANGED -> {
            // actionId 1 marks the secondary slot. A null dataId means the profile was cleared;
            // otherwise dataId is the network name, so "Home" with actionId 1 gives "HUB is now
            // connected to WiFi <b>Home</b> (Secondary)".
            if (dataId == null) {
                ((if (actionId == 1) "Secondary " else "")) + " WiFi profile is cleared"
            } else {
                val slot = if (actionId == 1) " (Secondary)" else ""
                "HUB is now connected to WiFi <b>${dataId}</b>$slot"
            }
        }
        NodeDataType.HUB_WIFI_UPDATED -> {
            // otherData selects the kind of change: "updated", "clear" or "swap". For "clear",
            // actionId -1, 0 and 1 mean both, primary and secondary, and other values get the
            // upgrade text.
            if (otherData == "updated") {
                val slot = if (actionId != 0) "Secondary" else ""
                "${slot} WiFi network is set to <b>${dataId}</b>"
            } else if (otherData == "clear") {
                when (actionId) {
                    -1 -> {
                        "Both WiFi Profiles are reset"
                    }
                    0 -> {
                        "Primary WiFi Profile is reset"
                    }
                    1 -> {
                        "Secondary WiFi Profile is reset"
                    }
                    else -> {
                        "App needs an upgrade to show this update"
                    }
                }
            } else if (otherData == "swap") {
                "Primary and Secondary WiFi Profiles are swapped"
            } else {
                "App needs an upgrade to show this update"
            }
        }
        else -> {
            "App needs an upgrade to show this update"
        }
    }
}

/**
 * Reads otherData as an Int, using 0 when it is null or not numeric. It then builds the sentence
 * by app type and actionId. If the app is not cached, or a branch yields null, the result falls
 * back to "action: N".
 */
private fun PlaceActivityLog.settingChangedUpdateText(): String {
    return MemCache.getApp(hubId!!, nodeId, appId.toByte())?.let { app ->
        val data = try {
            this.otherData!!.toInt()
        } catch (t: Throwable) {
            0
        }
        when (app.appType) {
            AppType.RGB -> {
                if (actionId == 1) {
                    // When dataId is set, the scene name is appended after " by ", so the color
                    // change is credited to that scene.
                    val name = if (dataId != null) " by " + getSceneName() else null

                    // For RGB, otherData holds a color string, so data above is 0. A parse failure
                    // gives -1, and masking that with 0xFFFFFF gives "#FFFFFF". For example,
                    // "#FF0000" masks to "#FF0000".
                    val color = try {
                        Color.parseColor(otherData)
                    } catch (t: Throwable) {
                        -1
                    }
                    val color1 = "<font color='${String.format("#%06X", 0xFFFFFF and color)}'>"
                    val currentValue = getPerformerText() + " changed $color1 color</font>"


                    name?.run {
                        "$currentValue$this"
                    } ?: run {
                        currentValue
                    }
                } else if (actionId == 2) {
                    getPerformerText() + " changed operating device type to " + (if (data == 1) "Chinese" else "Branded")
                } else {
                    null
                }
            }
            AppType.SENSOR_CONTROLLER -> {
                if (actionId == 1) {
                    // data 0, 1 and 2 map to string resources. Any other value gives null, which
                    // is concatenated as the text "null".
                    val sensorType = App.getInstance().let {
                        when (data) {
                            0 -> it.getString(R.string.om_normally_open)
                            1 -> it.getString(R.string.om_normally_closed)
                            2 -> it.getString(R.string.om_other)
                            else -> null
                        }
                    }
                    getPerformerText() + " set operating mode to " + sensorType
                } else if (actionId == 2) {
                    // data is treated as hundredths of a volt with integer division, so 1250 shows
                    // as 12V and the fraction is dropped.
                    getPerformerText() + " set alert level voltage to " + data / 100 + "V"
                } else if (actionId == 3) {
                    getPerformerText() + " set error level voltage to " + data / 100 + "V"
                } else {
                    null
                }
            }
            AppType.MOTOR_CONTROLLER -> {
                if (actionId == 3) {
                    // Integer division by 8, so data 80 shows as 10 seconds.
                    getPerformerText() + " calibrated the full open time to be " + data / 8 + " seconds"
                } else {
                    null
                }
            }
            AppType.DOOR_SENSOR -> {
                if (actionId == 2) {
                    // data is used directly as an index into sensitivityLabels, so it must fall
                    // within that array's bounds.
                    getPerformerText() + " set sensitivity to " + DoorSensorSpecificCard.sensitivityLabels[data]
                } else if (actionId == 1) {
                    getPerformerText() + " calibrated the Sensor"
                } else if (actionId == 9) {
                    StringBuilder().append(getPerformerText()).append(" ").append(
                        if (data == 1) {
                            "enabled"
                        } else {
                            "disabled"
                        }
                    ).append(" Magnet").toString()
                } else {
                    null
                }
            }
            AppType.MOTION_DETECTOR -> {
                if (actionId == 1) {
                    getPerformerText() + " set unoccupancy detection period to " + data + " minutes"
                } else {
                    null
                }
            }
            AppType.DIMMER -> {
                handleDimmerSettings(app, data)
            }
            AppType.S16 -> {
                if (actionId == 1) {
                    StringBuilder().append(getPerformerText()).append(" ").append(
                        if (data == 1) {
                            "enabled"
                        } else {
                            "disabled"
                        }
                    ).append(" auto turn-off").toString()
                } else if (actionId == 2) {
                    // Only the low 16 bits count as seconds. For example, 5400 gives "1 hour(s) 30
                    // minutes", while 30 gives no hours or minutes, leaving the sentence ending
                    // after "to ".
                    val sec = data and 0xFFFF
                    val hours = sec / 3600
                    val min = (sec / 60) % 60
                    getPerformerText() + " set auto turn off time to " + "${
                        if (hours > 0) {
                            "${hours} hour(s) "
                        } else {
                            ""
                        }
                    }${
                        if (min > 0) {
                            "${min} minutes"
                        } else {
                            ""
                        }
                    }"
                } else {
                    null
                }
            }
            AppType.PANIC_BUZZER -> {
                // Values under 60 are shown in seconds and the rest in whole minutes, so 90 shows
                // as "1 mins.".
                val scrValue = if (data < 60) {
                    "${data} secs."
                } else {
                    "${data / 60} mins."
                }
                getPerformerText() + " set alarm time to " + scrValue
            }
            else -> null
        }
    } ?: run {
        null
    } ?: "action: $actionId"
}

/**
 * IWS_TD_1 uses its own mapping: 1 is level, 2 is mode and 3 is warmth. Other dimmers map 1 to
 * level and 2 to mode. Any other actionId on those dimmers returns null, and the caller then shows
 * "action: N".
 */
private fun PlaceActivityLog.handleDimmerSettings(app: NodeApp, data: Int): String? {
    val context = App.getInstance()
    if (app.releaseNodeType == ReleasedNodeType.IWS_TD_1) {
        when (actionId) {
            1 -> {
                return getPerformerText() + " set level to <b>${data}</b>"
            }
            2 -> {
                val modes = context.resources.getStringArray(R.array.tunable_dimmer_modes)
                // The mode index counts down from 0xff in the low byte of otherData. For example,
                // "254" gives index 1, and a null otherData gives index 0. An index outside the
                // array is shown as "Unknown" plus the number.
                val index = 0xff - (otherData?.toInt()?.and(0xff) ?: 0xff)
                return getPerformerText() + " set operating mode to <b>${
                    modes.getOrNull(
                        index
                    ) ?: "Unknown ${index}"
                }</b>"
            }
            3 -> {
                // The stored value is inverted, so data 30 shows as warmth 70.
                return getPerformerText() + " set warmth level to <b>${100 - data}</b>"
            }
            else -> {
                return "Not handled yet. ${actionId}"
            }
        }
    } else {
        when (actionId) {
            1 -> {
                return getPerformerText() + " set level to ${data}"
            }
            2 -> {
                if (app.releaseNodeType == ReleasedNodeType.SSD_1) {
                    // Values outside 0 to 2 fall back to "Fan Regulator" here, and to "Custom" in
                    // the branch below.
                    val mode = when (data) {
                        0 -> "Light Dimmer"
                        1 -> "Fan Regulator"
                        2 -> "Normal Switch"
                        else -> "Fan Regulator"
                    }
                    return getPerformerText() + " set operating mode to <b>${mode}</b>"
                } else {
                    val mode = when (data) {
                        0 -> "Dimmer Filament"
                        1 -> "Dimmer LED"
                        2 -> "Normal Switch"
                        else -> "Custom"
                    }
                    return getPerformerText() + " set operating mode to ${mode}"
                }
            }
        }
    }
    return null
}

/**
 * Builds device-level sentences. actionString is resolved through the node app only for these five
 * types; otherwise it becomes "Unknown Operation N". Every type that getUpdateText() routes
 * through getGenericUpdateText has its own branch here, so the final else delegation does not lead
 * back into this function.
 */
fun PlaceActivityLog.getUpdateText(nodeApp: NodeApp?): String {
    val retStr = StringBuilder()
    val who = getPerformerText()

    val dataType = NodeDataType.valueFromString(type)
    val actionString = if (nodeApp != null && (dataType == NodeDataType.IFTTT || dataType == NodeDataType.SCENE ||
                dataType == NodeDataType.FAILURE || dataType == NodeDataType.OPERATION || dataType == NodeDataType.FAILURE_RULE)
    ) {
        nodeApp.getOperationName(actionId)
    } else {
        "Unknown Operation " + actionId
    }

    when (dataType) {
        NodeDataType.ADD_NODE, NodeDataType.DEL_NODE -> {
            return getNodeCRUDupdate()
        }
        NodeDataType.SCENE -> {
            val scene = getSceneName()
            retStr.append(who)
            retStr.append(actionString)
            retStr.append(" by ")
            retStr.append(scene)
        }
        // Lock events are rewritten by getOperationText with the user or source, then converted to
        // past tense.
        NodeDataType.EVENT -> if (nodeApp == null) {
            retStr.append("Unknown event")
        } else {
            retStr.append(toPast(getOperationText(nodeApp)))
        }
        NodeDataType.FAILURE -> {
            retStr.append("Failed to ")
            if (nodeApp != null) {
                retStr.append(actionString)
            } else {
                retStr.append(actionId)
                retStr.append(" on Unknown device")
            }
        }
        NodeDataType.FAILURE_RULE -> {
            // The failed rule is looked up by otherData rather than dataId, and its type selects
            // the scheduled or event-based wording.
            val rule = MemCache.getIfttt(otherData)
            if (rule == null) {
                retStr.append("Unknown rule execution failed.")
            } else if (rule.type == IftttType.TIME_BASED) {
                retStr.append("Scheduled rule to ").append(actionString).append(" has failed")
            } else {
                retStr.append("Event based rule to ").append(actionString).append(" has failed")
            }
        }
        NodeDataType.FLUCTUATIONS -> {
            // Hub entries start with "Hub ". A node without a resolved app gets no name, so its
            // text begins with " went offline" or " came online".
            if (nodeId == 0) {
                retStr.append("Hub ")
            } else {
                if (nodeApp != null) {
                    retStr.append(nodeApp.name)
                }
            }

            if (actionId == 0) {
                if (otherData == "scheduled") {
                    retStr.append(" is still offline")
                } else {
                    retStr.append(" went offline")
                }
            } else {
                retStr.append(" came online")
            }
        }
        NodeDataType.IFTTT -> {
            retStr.append("Rule triggered ")
            // When nodeApp is null, only "Rule triggered " is returned.
            if (nodeApp != null) {
                retStr.append(nodeApp.name).append(" to ").append(actionString)
            }
        }
        NodeDataType.OPERATION -> {
            retStr.append(who)
            retStr.append(toPast(actionString))
        }
        NodeDataType.HUB_REBOOT -> {
            return "HUB is restarted"
        }
        NodeDataType.PERSONALIZE_NODE_APP -> {
            return getPersonalizationUpdate()
        }
        NodeDataType.S_CHANGE -> {
            return getUpdateText()
        }
        NodeDataType.METADATA -> return ""
        else -> return getUpdateText()
    }

    return retStr.toString()
}

/**
 * Text already ending in "ed" is returned unchanged. Otherwise the first matching verb is
 * replaced, so "Turn On" becomes "Turned On" and "Close" becomes "Closed". "Lock" and "Unlock" are
 * converted only on an exact match, and text that matches nothing is returned as it is.
 */
private fun PlaceActivityLog.toPast(n: String): String {
    if (n.endsWith("ed")){
        return n;
    }
    if (n.contains("Turn")) {
        return n.replace("Turn", "Turned")
    } else if (n.endsWith("Open")) {
        return n.replace("Open", "Opened")
    } else if (n.contains("Close")) {
        return n.replace("Close", "Closed")
    } else if (n.endsWith("Open")) {
        return n.replace("Open", "Opened")
    } else if (n.contains("Arm")) {
        return n.replace("Arm", "Armed")
    } else if (n.contains("Unarm")) {
        return n.replace("Unarm", "Unarmed")
    } else if (n.contains("Stop")) {
        return n.replace("Stop", "Stopped")
    } else if (n.equals("Lock")) {
        return n.replace("Lock", "Locked")
    } else if (n.equals("Unlock")) {
        return n.replace("Unlock", "Unlocked")
    }
    return n
}

/**
 * The cached scene goes into the "other_data" extra. When the scene is not in MemCache, null is
 * returned, so the tap does nothing.
 */
private fun PlaceActivityLog.viewSceneIntent(context: Context): Intent? {
    val intent = Intent(context, AmendSceneActivity::class.java)
    MemCache.getScene(BigInteger(this.dataId))?.let {
        intent.putExtra("other_data", it)
        return intent
    } ?: run {
        return null
    }
}

private fun PlaceActivityLog.viewCameraIntent(context: Context): Intent? {
    val intent = Intent(context, EditCameraActivity::class.java)
    MemCache.getCamera(BigInteger(this.dataId))?.let {
        intent.putExtra("other_data", it)
        return intent
    } ?: run {
        return null
    }
}

private fun PlaceActivityLog.viewRuleIntent(context: Context): Intent? {
    val intent = Intent(context, AmendRuleActivity::class.java)
    // The rule is looked up by dataId first, then by otherData, which is where FAILURE_RULE
    // entries keep the rule id.
    val rule = MemCache.getIfttt(dataId) ?: MemCache.getIfttt(otherData)

    rule?.let {
        intent.putExtra("other_data", it)
        return intent
    } ?: run {
        return null
    }
}

/**
 * Resolves the cached app for this entry; hubId must be non-null.
 */
private fun PlaceActivityLog.app(): NodeApp? {
    return MemCache.getApp(this.hubId!!, this.nodeId, this.appId.toByte())
}

private fun PlaceActivityLog.viewNodeSettings(context: Context): Intent? {
    // Node entries open node settings, and hub entries (nodeId 0 or lower) open hub settings.
    val intent = if (this.nodeId > 0) Intent(context, NodeSettingsActivity::class.java) else Intent(context, HubSettingsActivity::class.java)
    intent.putExtra("hub_id", hubId)
    intent.putExtra("node_short_address", this.nodeId)
    // appId 0 is sent as 1, so node-level entries open the node's first app.
    intent.putExtra("node_app_id", (if (this.appId == 0) 1 else this.appId).toByte())
    return intent
}

/**
 * Returns an Intent, an AlertDialog or null, so the caller must check which type it got. Branch
 * order matters: lock-app EVENT entries are checked before the generic EVENT list, so they get the
 * link dialog instead of settings. For PRO_SYNC, PRO_EXEC and CLOUD_EXEC, actionId 1 opens a rule
 * and 2 opens a scene. Deletions are not listed, so they produce null.
 */
fun PlaceActivityLog.getIntent(context: Context): Any? {
    val type = NodeDataType.valueFromString(type)
    return if (type == NodeDataType.ADD_RULE || type == NodeDataType.EDIT_RULE || type == NodeDataType.ENABLE_RULE || type == NodeDataType.DISABLE_RULE || type == NodeDataType.FAILURE_RULE || actionId == 1 && type == NodeDataType.PRO_SYNC || actionId == 1 && type == NodeDataType.PRO_EXEC || actionId == 1 && type == NodeDataType.CLOUD_EXEC) {
        viewRuleIntent(context)
    } else if (type == NodeDataType.ADD_SCENE || type == NodeDataType.EDIT_SCENE || actionId == 2 && type == NodeDataType.PRO_SYNC || actionId == 2 && type == NodeDataType.PRO_EXEC || actionId == 2 && type == NodeDataType.CLOUD_EXEC) {
        viewSceneIntent(context)
    } else if (type == NodeDataType.ADD_CAMERA || type == NodeDataType.EDIT_CAMERA) {
        viewCameraIntent(context)
    } else if (type == NodeDataType.EVENT && app()?.appType?.isLockApp == true) {
        associateLockFingerPrintToEgluUser(context)
    } else if (type == NodeDataType.EVENT || type == NodeDataType.OPERATION || type == NodeDataType.FLUCTUATIONS || type == NodeDataType.METADATA || type == NodeDataType.S_CHANGE || type == NodeDataType.ADD_NODE || type == NodeDataType.SCENE || type == NodeDataType.FAILURE || type == NodeDataType.PERSONALIZE_NODE_APP || type == NodeDataType.ALERT_BATTERY || type == NodeDataType.ALERT_RSSI || type == NodeDataType.HUB_OTA) {
        viewNodeSettings(context)
    } else null
}
