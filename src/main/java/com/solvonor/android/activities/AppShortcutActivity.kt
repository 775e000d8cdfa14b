/*
 * Lets the user choose which installed launchable apps act as shortcuts. onCreate reads the
 * already-chosen package names from the intent, shows a progress animation and calls
 * initializeApps. initializeApps builds the app list off the main thread with getData, then binds
 * it to a single-column grid on the main thread. The toolbar action calls save, which stores the
 * adapter's selection in MemCache under the user's id, sends the package names to the server as
 * one comma-joined setting, and closes the screen.
 */
package com.solvonor.android.activities

import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.ImageButton

import androidx.recyclerview.widget.GridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.AppLauncherAdapter
import com.solvonor.android.data.enums.AppSettingType
import com.solvonor.android.data.objects.AppLauncherInfo
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.views.RecyclerViewWithEmptyView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppShortcutActivity : BaseLoggedInActivity() {
    var appsList: ArrayList<AppLauncherInfo> = ArrayList<AppLauncherInfo>()
    private var appLauncherAdapter: AppLauncherAdapter? = null
    private var sortedAppsList: List<AppLauncherInfo>? = null
    private var selectedPackageInfos: ArrayList<String>? = null
    private var loadJob: Job? = null

    internal fun bindUi() {
        appLauncherAdapter = AppLauncherAdapter(sortedAppsList, this, true).also {
            it.notifyDataSetChanged()
        }
        findViewById<RecyclerViewWithEmptyView>(R.id.appsGridView).adapter = appLauncherAdapter
        // A span count of 1 gives a single-column list.
        findViewById<RecyclerViewWithEmptyView>(R.id.appsGridView).layoutManager = GridLayoutManager(this, 1)
    }

    // Collects all launchable apps, marking those already chosen as shortcuts, sorted by label
    internal fun getData() {
        val mainIntent = Intent(Intent.ACTION_MAIN, null)
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        val pkgAppsList: List<ResolveInfo>? = packageManager.queryIntentActivities(mainIntent, 0)
        pkgAppsList?.let {
            for (res: ResolveInfo in it) {
                val item = AppLauncherInfo()
                item.packageName = res.activityInfo.packageName
                // selectedPackageInfos must already be set by onCreate; if it is null, the !! here
                // throws.
                if (selectedPackageInfos?.contains(item.packageName.toString())!!) {
                    item.isSelected = true
                }
                item.label = res.loadLabel(packageManager).toString()
                item.icon = res.loadIcon(packageManager)
                appsList.add(item)
            }
        }
        // Sorting uses plain String order, which is case-sensitive, so a label "Zoom" sorts before
        // "camera".
        sortedAppsList = appsList.sortedWith(compareBy { it.label })
    }

    private fun initializeApps() {
        loadJob = GlobalScope.launch {
            // getData must finish before bindUi runs, because bindUi builds the adapter from
            // sortedAppsList.
            async {
                getData()
            }.await()
            // View work has to happen on the main dispatcher, so binding and hiding the progress
            // animation move there.
            withContext(Dispatchers.Main) {
                bindUi()
                findViewById<LottieAnimationView>(R.id.apps_progress).visibility = View.GONE
            }
        }
    }

    private fun save() {
        appLauncherAdapter?.let {
            val activeList = it.getSelected()
            activeList?.let {
                MemCache.putShortcutData(App.getInstance().user_2.id.toString(), activeList)
                // Package names are joined with a trailing comma, and empty names are skipped. For
                // example, "a.b" and "c.d" give "a.b,c.d,".
                var packageNames =""
                activeList.forEach { item ->
                    item.packageName?.let { packageName ->
                        if(packageName.isNotEmpty()) {
                            packageNames += item.packageName+","
                        }
                    }
                }
                val key = AppSettingType.PACKAGE_NAMES.name
                ServerUtils.syncAppSettingWithServer(key,mutableMapOf(Pair(key, packageNames)))
            }
        }

        // The screen closes even when there is no adapter or no selection; in that case nothing is
        // stored.
        finish()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_shortcut_selection)

        // The "other_data" extra is required; if the extras are missing, the !! throws here.
        selectedPackageInfos = intent.extras!!.getSerializable("other_data") as ArrayList<String>

            findViewById<LottieAnimationView>(R.id.apps_progress).visibility = View.VISIBLE
            initializeApps()
        findViewById<ImageButton>(R.id.toolbar_action).setOnClickListener { save() }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }
}
