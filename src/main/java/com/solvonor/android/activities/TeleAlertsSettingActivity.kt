package com.solvonor.android.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeAppAction
import com.solvonor.android.data.objects.TeleAlertsSettings
import com.solvonor.android.utils.MemCache

/**
 * Tele alerts: the phone sends an SMS to, or calls, the numbers given here when one of the chosen
 * events of a thing happens. The events are picked in PickerActivity; tapping a list clears it.
 */
class TeleAlertsSettingActivity : BaseLoggedInActivity() {

    private lateinit var settings: TeleAlertsSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tele_alerts_setting)
        settings = TeleAlertsSettings.readFromDisk(this) ?: TeleAlertsSettings()
        findViewById<CompoundButton>(R.id.sms_alert_switch).isChecked = settings.isSmsAlertEnabled
        findViewById<CompoundButton>(R.id.call_alert_switch).isChecked = settings.isCallAlertEnabled
        findViewById<EditText>(R.id.sms_number).setText(settings.smsMobileNumber)
        findViewById<EditText>(R.id.call_number).setText(settings.callMobileNumber)
        findViewById<Button>(R.id.sms_add_event).setOnClickListener { pickEvent(REQUEST_CODE_SMS_EVENT) }
        findViewById<Button>(R.id.call_add_event).setOnClickListener { pickEvent(REQUEST_CODE_CALL_EVENT) }
        findViewById<TextView>(R.id.sms_events).setOnClickListener { settings.smsActions.clear(); bindEvents() }
        findViewById<TextView>(R.id.call_events).setOnClickListener { settings.callActions.clear(); bindEvents() }
        findViewById<Button>(R.id.tele_alerts_save).setOnClickListener { save() }
        bindEvents()
    }

    private fun pickEvent(requestCode: Int) {
        val intent = Intent(this, PickerActivity::class.java)
        intent.putExtra("show_events", true)
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val actions = data?.getParcelableArrayListExtra<NodeAppAction>("actions")
        if (resultCode == Activity.RESULT_OK && actions != null && (requestCode == REQUEST_CODE_SMS_EVENT || requestCode == REQUEST_CODE_CALL_EVENT)) {
            for (action in actions) {
                if (requestCode == REQUEST_CODE_SMS_EVENT) settings.addSmsAction(action) else settings.addCallAction(action)
            }
            bindEvents()
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun bindEvents() {
        findViewById<TextView>(R.id.sms_events).text = describe(settings.smsActions)
        findViewById<TextView>(R.id.call_events).text = describe(settings.callActions)
    }

    private fun describe(actions: List<NodeAppAction>): String {
        if (actions.isEmpty()) {
            return getString(R.string.tele_alerts_no_events)
        }
        return actions.joinToString("\n") { action ->
            val app = MemCache.getApp(action.hubId, action.nodeId, action.appId)
            (app?.plainName ?: action.key()) + ": " + (app?.getStatus(action.action.toInt())?.name ?: action.action)
        }
    }

    private fun save() {
        settings.isSmsAlertEnabled = findViewById<CompoundButton>(R.id.sms_alert_switch).isChecked
        settings.isCallAlertEnabled = findViewById<CompoundButton>(R.id.call_alert_switch).isChecked
        settings.smsMobileNumber = findViewById<EditText>(R.id.sms_number).text.toString().trim()
        settings.callMobileNumber = findViewById<EditText>(R.id.call_number).text.toString().trim()
        if (!settings.isValid) {
            showCrouton(R.string.tele_alerts_invalid)
            return
        }
        TeleAlertsSettings.persist(this, settings)
        // The live settings get the saved copy read back (clone shares the action lists), so
        // later edits on this screen stay out of them until saved.
        App.getInstance().teleAlertsSettings = TeleAlertsSettings.readFromDisk(this) ?: settings
        if (settings.isSmsAlertEnabled) requestPermission(Manifest.permission.SEND_SMS, REQUEST_CODE_SMS_EVENT)
        if (settings.isCallAlertEnabled) requestPermission(Manifest.permission.CALL_PHONE, REQUEST_CODE_CALL_EVENT)
        showCrouton(R.string.tele_alerts_saved)
    }

    companion object {
        private const val REQUEST_CODE_SMS_EVENT = 1
        private const val REQUEST_CODE_CALL_EVENT = 2
    }
}
