/*
 * Shows and edits a sensor node's operating mode and, for battery-powered node types, its battery
 * warning and error levels. Construction wires the listeners first and then fills the controls
 * from cached status, and refresh repeats the fill. Edits start locked: tapping the save icon
 * opens a confirmation dialog, and once the card is unlocked the per-field changed flags enable
 * the save button. A further tap sends only the changed settings, straight to the hub when it is
 * reachable in the LAN and through the server otherwise, then clears the flags and locks the card
 * again.
 */
package com.solvonor.android.views

import android.app.AlertDialog
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton

import com.google.android.material.textfield.TextInputEditText
import com.norletra.android.R
import com.solvonor.android.activities.BaseActivity
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.HubProcessor
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils

import kotlinx.android.extensions.LayoutContainer

/**
 * The included layout is inflated with attachToRoot set to true, so view is the given parent
 * layout itself and every findViewById here searches the whole parent.
 */
class SensorSpecificCard(private val nodeApp: NodeApp, layout: LinearLayout) :
    PluggableView, LayoutContainer {

    private val view: View
    /**
     * Set by any radio-button check change, including the ones bindView makes itself;
     * saveChangesIfAny sends setting 1 only while this is true.
     */
    private var operatingModeChanged: Boolean = false
    /**
     * Set by the warning-level watcher; saveBatteryLevelSettings sends setting 2 only while this
     * is true.
     */
    private var batteryWarnLevelChanged: Boolean = false
    /**
     * Set by the error-level watcher; saveBatteryLevelSettings sends setting 3 only while this is
     * true.
     */
    private var batteryErrorLevelChanged: Boolean = false
    /**
     * Chooses what a tap on the save icon does: save when true, ask to unlock when false. Only
     * setEditUnlocked changes it.
     */
    private var editUnlocked: Boolean = false
    /**
     * Raised while bindView writes the level fields, so that the watchers do not count those
     * writes as user edits.
     */
    private var ignoreTextChanges: Boolean = false

    init {
        view = LayoutInflater.from(layout.context)
            .inflate(R.layout.include_sensor_device_settings, layout, true)
        // initView must run before bindView. The first bind then fires the radio listeners that
        // initView has just attached, which is why bindView clears operatingModeChanged
        // afterwards.
        initView()
        bindView()
    }

    override val containerView: View?
        get() = view

    override fun refresh() {
        bindView()
    }

    /**
     * Nothing is released here, and the listeners stay attached to the views.
     */
    override fun unbind() {

    }

    private fun bindView() {
        val appStatus = nodeApp.appStatus
        // Setting 1 holds the operating mode: 0 = NO, 2 = other, anything else = NC
        val operatingModeSetting = appStatus.getSetting(1.toByte(), 0)
        // bindView shows NC for any value other than 0 and 2, but saveChangesIfAny writes NC back
        // as 1.
        when (operatingModeSetting) {
            0 -> containerView?.findViewById<RadioButton>(R.id.noButton)?.isChecked = true
            2 -> containerView?.findViewById<RadioButton>(R.id.otherButton)?.isChecked = true
            else -> containerView?.findViewById<RadioButton>(R.id.ncButton)?.isChecked = true
        }
        // Setting isChecked above fires the radio listeners, which mark the mode as changed. This
        // resets the flag so that a plain bind is not taken for an edit.
        operatingModeChanged = false
        if (nodeApp.releaseNodeType.isBatteryPowered) {
            ignoreTextChanges = true
            val deviceStatus = MemCache.getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, 1.toByte())
            // Levels are cached in hundredths, so 350 shows as 3.5. saveBatteryLevelSettings
            // multiplies by 100 on the way back.
            val warningLevel = (deviceStatus.getSetting(2.toByte(), 0) / 100f)
            val errorLevel = (deviceStatus.getSetting(3.toByte(), 0) / 100f)
            containerView?.findViewById<TextInputEditText>(R.id.errorLevelEditText)?.setText(errorLevel.toString())
            containerView?.findViewById<TextInputEditText>(R.id.warningLevelEditText)?.setText(warningLevel.toString())
            ignoreTextChanges = false
        }
    }

    /**
     * A disabled button is drawn at half opacity. The default argument enables it.
     */
    private fun enableSaveButton(enable:Boolean = true) {
        containerView?.findViewById<ImageView>(R.id.saveButton)?.isEnabled = enable
        containerView?.findViewById<ImageView>(R.id.saveButton)?.alpha = if (enable) 1f else 0.5f
    }

    private fun initView() {
        containerView?.findViewById<RadioButton>(R.id.noButton)?.setOnCheckedChangeListener { _, _ -> setOperatingModeChanged(true) }
        containerView?.findViewById<RadioButton>(R.id.ncButton)?.setOnCheckedChangeListener { _, _ -> setOperatingModeChanged(true) }
        containerView?.findViewById<RadioButton>(R.id.otherButton)?.setOnCheckedChangeListener { _, _ -> setOperatingModeChanged(true) }
        containerView?.findViewById<ImageView>(R.id.saveButton)?.setOnClickListener { if (editUnlocked) saveChangesIfAny() else promptUnlock() }
        // Starts locked: the radio buttons and level fields are disabled and the lock icon is
        // shown.
        setEditUnlocked(false)
        if (nodeApp.releaseNodeType.isBatteryPowered) {
            containerView?.findViewById<LinearLayout>(R.id.batteryAlertsLayout)?.visibility = View.VISIBLE
        } else {
            containerView?.findViewById<LinearLayout>(R.id.batteryAlertsLayout)?.visibility = View.GONE
        }

        // Each watcher marks only its own field as changed, on every text change, unless bindView
        // is writing. afterTextChanged and beforeTextChanged do nothing.
        val warningLevelWatcher = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!ignoreTextChanges) {
                    setBatteryWarnLevelChanged(true)
                    enableSaveButton()
                }
            }
        }

        val errorLevelWatcher = object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if(!ignoreTextChanges) {
                    setBatteryErrorLevelChanged(true)
                    enableSaveButton()
                }
            }
        }

        containerView?.findViewById<TextInputEditText>(R.id.errorLevelEditText)?.addTextChangedListener(errorLevelWatcher)
        containerView?.findViewById<TextInputEditText>(R.id.warningLevelEditText)?.addTextChangedListener(warningLevelWatcher)
    }

    /**
     * The card is unlocked only through the dialog's positive button, which runs unlock. Cancel
     * only dismisses the dialog and leaves the card locked.
     */
    private fun promptUnlock() {
        val context = view.context
        val builder = AlertDialog.Builder(context)
        builder.setTitle(context.getString(R.string.confirm_unlock))
        builder.setMessage(context.getString(R.string.settings_unlock_message))
        builder.setPositiveButton(context.getString(R.string.unlock), unlock)
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.create().show()
    }

    private fun saveBatteryLevelSettings():Boolean {
        try {
            // A missing field becomes the text "null", and any text that cannot be parsed makes
            // toFloat throw. Both cases land in the catch and show the invalid-input message
            // before anything is sent.
            val errorLevel = containerView?.findViewById<TextInputEditText>(R.id.errorLevelEditText)?.text.toString().toFloat() * 100f
            val warningLevel = containerView?.findViewById<TextInputEditText>(R.id.warningLevelEditText)?.text.toString().toFloat() * 100f
            // The error level may not exceed the warning level. For example, error 3.6 and warning
            // 3.4 give 360 > 340, so neither value is sent. Equal values pass.
            if (errorLevel > warningLevel) {
                showMessage(R.string.sc_battery_level_invalid_input)
            } else {
                // Only the fields edited since the last bind or save are sent. toInt drops the
                // fraction, so 3.456 becomes 345.
                if (batteryWarnLevelChanged) {
                    updateBatterySetting(2.toByte(), warningLevel.toInt())
                }
                if (batteryErrorLevelChanged) {
                    updateBatterySetting(3.toByte(), errorLevel.toInt())
                }
            }
        } catch(e: Throwable) {
            showMessage(R.string.sc_battery_level_invalid_input)
        }
        return false
    }

    private fun saveChangesIfAny() {
        // With no network nothing is sent, and the card stays unlocked with its flags still set,
        // so a later tap can try again.
        if (NetworkUtils.isConnectedToNetwork(view.context)) {
            if (operatingModeChanged) {
                // Reverses the mapping in bindView: NO is 0, other is 2 and NC is 1.
                val operatingModeValue =
                    if (containerView?.findViewById<RadioButton>(R.id.noButton)?.isChecked == true) {
                        0
                    } else if (containerView?.findViewById<RadioButton>(R.id.otherButton)?.isChecked == true) {
                        2
                    } else {
                        1
                    }
                // Inside the LAN the setting goes straight to the hub through the local loop
                // channel; otherwise it goes through the server.
                if (nodeApp.isHubReacheableInLan()) {
                    LocalLoopChannel.getInstance().sendAppSetting(
                        nodeApp,
                        1.toByte(),
                        operatingModeValue.toShort()
                    )
                } else {
                    ServerUtils.sendSetting(nodeApp, 1, operatingModeValue)
                }
            }
            // The battery fields are shown only for battery-powered types, and this check keeps
            // the hidden fields out of the save.
            if (nodeApp.releaseNodeType.isBatteryPowered) {
                if (batteryWarnLevelChanged || batteryErrorLevelChanged) {
                    saveBatteryLevelSettings()
                }
            }
            // Saving re-locks the card whether or not anything was sent. The changed flags are
            // cleared here.
            operatingModeChanged = false
            batteryWarnLevelChanged = false
            batteryErrorLevelChanged = false
            setEditUnlocked(false)
        } else {
            showMessage(view.context.getString(R.string.no_internet))
        }
    }

    private fun setEditUnlocked(unlocked: Boolean) {
        // A request to unlock is refused with a message when there is no network, or when the node
        // is offline or its hub is unreachable; the card then stays locked. A request to lock is
        // never refused.
        if (unlocked && !NetworkUtils.isConnectedToNetwork(view.context) ) {
            showMessage(view.context.getString(R.string.no_internet))
        } else if (unlocked && (nodeApp.isOffline || !nodeApp.hub.isHubReacheable) ) {
            showMessage(view.context.getString(R.string.device_offline))
        } else {
            editUnlocked = unlocked
            // A fresh unlock shows the save icon but disables it until a control changes, either
            // through the setters below or through the text watchers.
            if (unlocked) {
                containerView?.findViewById<ImageView>(R.id.saveButton)?.setImageResource(R.drawable.ic_save_white_24dp_wrapper)
                enableSaveButton(false)
            } else {
                containerView?.findViewById<ImageView>(R.id.saveButton)?.setImageResource(R.drawable.asset_lock_open_red)
            }
            // The controls can be edited only while the card is unlocked.
            containerView?.findViewById<RadioButton>(R.id.noButton)?.isEnabled = unlocked
            containerView?.findViewById<RadioButton>(R.id.ncButton)?.isEnabled = unlocked
            containerView?.findViewById<RadioButton>(R.id.otherButton)?.isEnabled = unlocked
            containerView?.findViewById<TextInputEditText>(R.id.warningLevelEditText)?.isEnabled = unlocked
            containerView?.findViewById<TextInputEditText>(R.id.errorLevelEditText)?.isEnabled = unlocked
        }
    }

    private val unlock = DialogInterface.OnClickListener { _, _ ->
        unlockUi()
    }

    private fun showMessage(messageId: Int) {
        showMessage(view.context.getString(messageId))
    }

    /**
     * A message is shown only when the view's context is a BaseActivity; otherwise it is dropped
     * without notice.
     */
    private fun showMessage(message: String) {
        val context = view.context
        if (context is BaseActivity) {
            context.showCrouton(message)
        }
    }


    private fun unlockUi() {
        setEditUnlocked(true)
    }

    private fun setOperatingModeChanged(changed: Boolean) {
        operatingModeChanged = changed
        enableSaveButton()
    }

    private fun setBatteryWarnLevelChanged(changed: Boolean) {
        batteryWarnLevelChanged = changed
        enableSaveButton()
    }

    private fun setBatteryErrorLevelChanged(changed: Boolean) {
        batteryErrorLevelChanged = changed
        enableSaveButton()
    }

    /**
     * Writes battery setting settingIndex for the app cached under index 1 of this node. It goes
     * directly to the hub when the hub is reachable in the LAN, and through the server otherwise.
     */
    private fun updateBatterySetting(settingIndex: Byte, value: Int) {
        if (nodeApp.isHubReacheableInLan()) {
            val hubProcessor = HubProcessor.getInstance()
            val hub = MemCache.getHub(nodeApp.hubId)
            // value.toShort keeps only the low 16 bits, so 40000 would be sent as -25536.
            val packet = hubProcessor.createNodeAppSettingPacket(
                hub,
                nodeApp.nodeShortId,
                '\u0001',
                settingIndex,
                value.toShort(),
                true
            )
            hubProcessor.send(packet)
            // Only the LAN path updates the cached status at once, so the next bindView shows the
            // new level. The server path leaves the cache as it was.
            MemCache.getAppStatus(nodeApp.hubId, nodeApp.nodeShortId, 1.toByte()).putSetting(settingIndex, value)
        } else {
            val deviceHealthApp = MemCache.getApp(nodeApp.hubId, nodeApp.nodeShortId, 1.toByte())
            // When no app is cached under index 1 for this node, nothing is sent and no message is
            // shown.
            deviceHealthApp?.let {
                ServerUtils.sendSetting(it, settingIndex.toInt(), value.toShort())
            }
        }
    }
}
