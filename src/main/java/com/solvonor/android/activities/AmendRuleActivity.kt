package com.solvonor.android.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar

import androidx.core.view.ViewCompat

import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.Ifttt
import com.solvonor.android.data.services.IftttService
import com.solvonor.android.utils.ApiClient
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.widget.RuleView

import de.greenrobot.event.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shows the rule given under "other_data" as a diagram, and lets the user rename or delete it.
 */
class AmendRuleActivity : BaseLoggedInActivity() {

    private lateinit var rule: Ifttt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amend_rule)
        rule = intent.getSerializableExtra("other_data") as Ifttt
        val ruleView = findViewById<RuleView>(R.id.rule_view)
        ViewCompat.setTransitionName(ruleView, "ruleView")
        ruleView.setIfttt(rule)
        findViewById<EditText>(R.id.rule_name).setText(rule.name)
        findViewById<Button>(R.id.rule_save).setOnClickListener { save() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.rule_delete, Menu.NONE, R.string.amend_rule_delete)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.rule_delete) {
            if (!isReadOnly(App.getInstance().selectedPlaceId)) {
                setWorking(true)
                ServerUtils.removeIfttt(rule, object : Done<Void>() {
                    override fun onSuccess() {
                        EventBus.getDefault().post(Events.RefreshIfttts())
                    }
                })
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun save() {
        val name = findViewById<EditText>(R.id.rule_name).text.toString().trim()
        if (name == rule.name || isReadOnly(App.getInstance().selectedPlaceId)) {
            finish()
            return
        }
        val oldName = rule.name
        rule.name = name
        setWorking(true)
        ApiClient.getInstance().create(IftttService::class.java).editRule(rule).enqueue(object : Done<Ifttt>() {
            override fun onSuccess() {
                ServerUtils.refreshIfttts()
            }

            override fun onFailure(call: Call<Ifttt>, t: Throwable) {
                rule.name = oldName
                super.onFailure(call, t)
            }
        })
    }

    private fun setWorking(working: Boolean) {
        findViewById<ProgressBar>(R.id.progress_bar).visibility = if (working) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.rule_save).isEnabled = !working
    }

    private abstract inner class Done<T> : Callback<T> {
        abstract fun onSuccess()

        override fun onResponse(call: Call<T>, response: Response<T>) {
            if (response.isSuccessful) {
                onSuccess()
                finish()
            } else {
                onFailure(call, RuntimeException("HTTP " + response.code()))
            }
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            setWorking(false)
            showCrouton(R.string.amend_rule_failed)
        }
    }
}
