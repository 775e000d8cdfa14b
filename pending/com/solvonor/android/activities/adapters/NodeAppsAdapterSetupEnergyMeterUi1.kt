package com.solvonor.android.activities.adapters

import android.view.View

import com.solvonor.android.data.objects.EnergyMeteringData
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.MemCache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NodeAppsAdapterSetupEnergyMeterUi1(
    private val nodeApp: NodeApp,
    private val holder: NodeAppsAdapter.NodeGridItemHolder,
    private val adapter: NodeAppsAdapter,
) {
    /**
     * The cache is read in the caller's coroutine; view changes are posted to the main thread.
     */
    suspend operator fun invoke() {
        val nodeKey = nodeApp.key
        val energyData: EnergyMeteringData? = MemCache.getEnergyData(nodeKey)
        GlobalScope.launch(Dispatchers.Main) {
            if (energyData != null) {
                // A present kpiLayout is taken to mean both KPI text views exist; the !! throws
                // otherwise.
                holder.kpiLayout?.let { kpiLayout ->
                    kpiLayout.visibility = View.VISIBLE
                    holder.kpiTextView!!.visibility = View.VISIBLE
                    holder.kpiUnitTextview!!.visibility = View.VISIBLE
                    holder.kpiUnitTextview!!.text = " KWH"
                    // Shows energy minus offset, rounded with grouping: energy 12345.6, offset
                    // 100.2 gives "12,245".
                    holder.kpiTextView!!.text = String.format("%1$,.0f", energyData.energy - energyData.offset)
                }
            } else {
                // With no cached data the views are left unchanged and a fetch is requested.
                adapter.triggerEnergyMeteringDataFetchOnce(nodeApp)
            }
        }
    }
}
