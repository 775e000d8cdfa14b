/*
 * Shows and edits an app's auto-off setting as a switch plus hour and minute fields, inflated into
 * the given layout. It reads the current values from app.appStatus.settings and sends back only
 * the ones that changed. Construction inflates the views and fills them from the stored settings,
 * and only then attaches the text watchers, so the first setText calls do not mark the card dirty.
 * Each edit goes through setDirty(true), which calls didChange to compare the fields with the
 * stored settings and shows the save button only when something differs. Saving converts the
 * fields to seconds and sends over the local channel when the hub is reachable on the LAN,
 * otherwise through the server.
 */
package com.solvonor.android.views

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.norletra.android.R
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.localloop.LocalLoopChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ServerUtils
import de.greenrobot.event.EventBus

internal class S16SpecificCard(private val app: NodeApp, layout: LinearLayout) : PluggableView {

    //views
    private var view: View? = null
    private var checkBox: CheckBox? = null
    private var hrsEditText: EditText? = null
    private var minsEditText: EditText? = null
    private var summaryTextView: TextView? = null
    private var seekBar: SeekBar? = null
    private var saveButton: Button? = null


    //state

    private var isStateChanged = false
    /**
     * didChange recomputes this and isStateChanged on every dirty mark. Together they decide
     * whether the save button shows and which settings a save sends.
     */
    private var isPeriodChanged = false
    private var isDirty = false
    private var isValid = false

    private val hrTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // An entry of two or more characters above 12 is clamped to 12. The nested setText
        // re-enters this watcher, which stops because "12" is not above 12. An entry of two or
        // more characters that fails to parse becomes "00", but a single non-digit character is
        // left as it is.
        override fun afterTextChanged(s: Editable?) {
            try {
                if (s != null && s.length > 1 && s.toString().trim().toInt() > 12) {
                    hrsEditText?.setText("12")
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                hrsEditText?.setText("00")
            }

            setDirty(true)
        }
    }


    private val minsTextChangeListener = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        // Works like the hour watcher, with 59 as the upper limit for minutes.
        override fun afterTextChanged(s: Editable?) {
            try {
                if (s != null && s.length > 1 && s.toString().trim().toInt() > 59) {
                    minsEditText?.setText("59")
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                minsEditText?.setText("00")
            }

            setDirty(true)
        }
    }

    /**
     * The watchers are added after bindUi so that its initial setText calls do not trigger
     * setDirty.
     */
    init {
        initUi(layout)
        bindUi()
        hrsEditText?.addTextChangedListener(hrTextChangeListener)
        minsEditText?.addTextChangedListener(minsTextChangeListener)
    }

    private fun bindUi() {

        val appSettings = app.appStatus.settings

        var mSettingOn = false
        // Defaults to 1200 seconds (20 minutes) when the settings hold no time entry.
        var mSettingTime = 20 * 60

        if (appSettings != null) {
            for ((key, value1) in appSettings) {
                when (key) {
                    SETTING_ON_OFF_ID -> mSettingOn = value1.toInt() == 1
                    // Only the low 16 bits are kept as the period in seconds, which matches the
                    // Short values the save paths send.
                    SETTING_TIME_ID -> mSettingTime = value1.toInt() and 0x0000ffff
                }
            }
        }

        checkBox?.setChecked(mSettingOn, false)

        // Example: 5400 seconds gives hrs 1 and mins 30, and the default 1200 gives 0 and 20.
        val hrs = mSettingTime / (60 * 60)
        val mins = mSettingTime / 60 % 60

        // %2d pads single digits with a space, such as " 0", which is why every reader of these
        // fields trims before parsing.
        hrsEditText?.setText(String.format("%2d", hrs))
        minsEditText?.setText(String.format("%2d", mins))

        summaryTextView?.let {
            it.text = it.context.getString(R.string.auto_off_info, hrs, mins)
        }

        updateEnabledness(mSettingOn)

    }

    /**
     * Reloads the stored settings the same way bindUi does and records whether the switch or the
     * hour and minute fields differ from them. A null checkBox counts as a state change.
     */
    private fun didChange() {
        var mSettingOn = false
        // The fallback here matches the 20 minutes bindUi shows when no time setting exists.
        var mSettingTime = 20 * 60

        val appSettings = app.appStatus.settings
        if (appSettings != null) {
            for (key in appSettings.keys) {
                when (key) {
                    SETTING_ON_OFF_ID -> mSettingOn = appSettings[key] == 1
                    SETTING_TIME_ID -> mSettingTime = appSettings[key]!!.toInt() and 0x0000ffff
                }
            }
        }

        isStateChanged = checkBox == null || checkBox!!.isChecked != mSettingOn

        val hrs = mSettingTime / (60 * 60)
        val mins = mSettingTime / 60 % 60

        // Starts as true so that a field that fails to parse, such as an empty one, counts as
        // changed and keeps the save button visible.
        isPeriodChanged = true

        try {
            isPeriodChanged = hrs != hrsEditText?.text.toString().trim().toInt() || mins != minsEditText?.text.toString().trim().toInt()
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    private fun initUi(layout: LinearLayout) {
        val inflater = LayoutInflater.from(layout.context)
        view = inflater.inflate(R.layout.include_s16_app_settings, layout, true)
        checkBox = view?.findViewById(R.id.enableAutoOffSwitch)
        hrsEditText = view?.findViewById(R.id.hrsEditText)
        minsEditText = view?.findViewById(R.id.minsEditText)
        summaryTextView = view?.findViewById(R.id.autoOffSummary)
        seekBar = view?.findViewById(R.id.seekBar)
        saveButton = view?.findViewById(R.id.saveButton)

        // Any toggle marks the card dirty and enables the time fields and summary only while the
        // switch is on, the same as updateEnabledness does.
        checkBox?.setOnCheckedChangeListener { _, enabled ->
            setDirty(true)
            hrsEditText?.isEnabled = enabled
            minsEditText?.isEnabled = enabled
            summaryTextView?.visibility = if (enabled) View.VISIBLE else View.GONE
        }

        saveButton?.setOnClickListener {
            saveSettings()
        }

        hrsEditText?.bringToFront()
        minsEditText?.bringToFront()

    }

    private fun saveSettings() {
        // toIntOrNull makes empty or non-numeric fields stop the save with a notification instead
        // of throwing.
        val hours = hrsEditText?.text.toString().trim().toIntOrNull()
        val mins = minsEditText?.text.toString().trim().toIntOrNull()

        if (hours == null || mins == null) {
            EventBus.getDefault().post(Events.Notify("Invalid input"))
            return
        }

        // Converts to seconds: 1 hour 30 minutes gives (60 + 30) * 60 = 5400.
        val totalTime = (hours * 60 + mins) * 60

        // When offline nothing is sent and the card stays dirty, so the save button remains
        // visible.
        if (app.isOffline) {
            EventBus.getDefault().post(Events.Notify(checkBox?.context?.getString(R.string.device_offline)));
        } else {
            if (app.isHubReacheableInLan) {
                updateS16SettingsInLan(checkBox!!.isChecked, totalTime)
            } else {
                updateS16SettingsInWan(checkBox!!.isChecked, totalTime)
            }

            // Clearing dirty hides the button and rewrites the summary from the fields.
            // isStateChanged and isPeriodChanged keep their values until the next edit.
            setDirty(false)
        }
    }

    /**
     * Marking the card dirty re-runs didChange, so editing the fields back to the stored values
     * hides the save button again.
     */
    private fun setDirty(dirty: Boolean) {
        isDirty = dirty
        if (dirty) {
            didChange()
            saveButton?.visibility = if (isStateChanged || isPeriodChanged) View.VISIBLE else View.GONE
        } else {
            saveButton?.visibility = View.GONE

            summaryTextView?.let {
                // toInt is used here, so this branch relies on both fields holding numbers, which
                // saveSettings checks before it calls this.
                val hrs = hrsEditText?.text.toString().trim().toInt()
                val mins = minsEditText?.text.toString().trim().toInt()
                it.text = it.context.getString(R.string.auto_off_info, hrs, mins)
            }

        }
    }


    private fun updateEnabledness(enabled: Boolean) {
        if (enabled) {
            summaryTextView?.visibility = View.VISIBLE
            hrsEditText?.isEnabled = true
            minsEditText?.isEnabled = true
        } else {
            summaryTextView?.visibility = View.GONE
            hrsEditText?.isEnabled = false
            minsEditText?.isEnabled = false
        }
    }

    /**
     * Sends each setting only if didChange found it changed. The switch is sent as 1 or 0.
     */
    private fun updateS16SettingsInLan(checked: Boolean, totalTime: Int) {
        if (isStateChanged)
            LocalLoopChannel.getInstance().sendAppSetting(app, SETTING_ON_OFF_ID, (if (checked) 1 else 0).toShort())
        if (isPeriodChanged)
            LocalLoopChannel.getInstance().sendAppSetting(app, SETTING_TIME_ID, totalTime.toShort())
    }


    /**
     * Chooses what to send the same way as the LAN path, but the on/off value goes to the server
     * as a Byte and the id as an Int.
     */
    private fun updateS16SettingsInWan(hrsTimeOn: Boolean, totalTime: Int) {
        if (isStateChanged)
            ServerUtils.sendSetting(app, SETTING_ON_OFF_ID.toInt(), (if (hrsTimeOn) 1 else 0).toByte())

        if (isPeriodChanged)
            ServerUtils.sendSetting(app, SETTING_TIME_ID.toInt(), totalTime.toShort())
    }


    /**
     * Drops the two time fields and the summary. Later listener calls reach them through safe
     * calls, so those updates are skipped.
     */
    override fun unbind() {
        hrsEditText = null
        minsEditText = null
        summaryTextView = null
    }


    override fun refresh() {

    }

    companion object {
        /**
         * Keys used both in app.appStatus.settings and in sent settings: 2 is the auto-off period
         * in seconds and 1 is the on/off flag.
         */
        const val SETTING_TIME_ID: Byte = 2
        const val SETTING_ON_OFF_ID: Byte = 1
    }

}
