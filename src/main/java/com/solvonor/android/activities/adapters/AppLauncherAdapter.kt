/*
 * Shows apps as RecyclerView tiles that either launch the app when its icon is tapped or, in
 * selection mode, toggle a selected flag for that app. The selectionMode flag decides which tile
 * layout is inflated and which click behaviour each bind attaches. Selection is stored on the
 * AppLauncherInfo objects themselves, so getSelected only has to filter the list by that flag.
 */
package com.solvonor.android.activities.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.norletra.android.R
import com.solvonor.android.activities.SplitBaseActivity
import com.solvonor.android.data.objects.AppLauncherInfo

import timber.log.Timber

class AppLauncherAdapter(
        private val appsList: List<AppLauncherInfo>?,
        val context: Context,
        var selectionMode: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView never binds any rows for it.
        return appsList?.size ?: 0
    }

    /**
     * Returns a new list, in list order, of the apps whose isSelected flag is set, so callers can
     * change it without touching the adapter; each app's label and flag is logged along the way.
     */
    fun getSelected(): ArrayList<AppLauncherInfo> {
        var selectedList = ArrayList<AppLauncherInfo>()
        appsList?.forEach {
            Timber.d("Selection apps: ${it.label} ${it.isSelected}")

           if (it.isSelected) {
               selectedList.add(it)
           }
        }

        return selectedList
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The not-null assertion only runs for positions below getItemCount, which is greater than
        // zero only when the list exists.
        var app = appsList!![position]
        (holder as InitializeData).initDetails(app)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Both tile layouts must contain appTitle, appIcon and rootLayout, because the holder
        // looks them up by those ids; the selection tile must also contain selectApp.
        if (selectionMode) {
            val v = LayoutInflater.from(context)
                    .inflate(R.layout.app_launcher_selection_tile, parent, false)
            return InitializeData(v)
        } else {
            val v =
                LayoutInflater.from(context).inflate(R.layout.app_launcher_tile, parent, false)
            return InitializeData(v)
        }
    }

    inner class InitializeData(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById<View>(R.id.appTitle) as TextView
        var icon: ImageView = itemView.findViewById<View>(R.id.appIcon) as ImageView
        var rootLayout: ConstraintLayout =
            itemView.findViewById<View>(R.id.rootLayout) as ConstraintLayout

        fun initDetails(info: AppLauncherInfo) {
            label.text = info.label
            icon.setImageDrawable(info.icon)

            // selectionMode is read again at bind time, so the listener chosen here depends on the
            // flag's value now, not when the tile was inflated.
            if (selectionMode) {
                var appCheck = itemView.findViewById<CheckBox>(R.id.selectApp)
                appCheck.isChecked = info.isSelected
                rootLayout.setOnClickListener {
                    // The checkbox and the model flag are flipped together so the visible state
                    // matches what getSelected later reports.
                    appCheck.isChecked = !info.isSelected
                    info.isSelected = !info.isSelected
                }
            } else {
                icon.setOnClickListener {
                    // The context must be a SplitBaseActivity or this cast throws;
                    // getLaunchIntentForPackage returns null for a package with no launchable
                    // activity, and then the tap does nothing.
                    val intent =
                        (context as SplitBaseActivity).packageManager.getLaunchIntentForPackage(
                            info.packageName!!
                        ) ?: return@setOnClickListener
                    ContextCompat.startActivity(context, Intent(intent), null)
                }
            }
        }
    }
}
