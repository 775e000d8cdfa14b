/*
 * Shows an energy meter's popup or settings card: the latest cached reading (voltage, current,
 * power and the energy counted since the offset) with a measure-now action, and, in the settings
 * variant, a bar chart of the daily energy downloaded over gRPC for the period picked in the
 * spinner, with the billing settings that come with it; tapping them picks a new bill day.
 * Construction and refresh both run bindUi, so a new reading (Events.EnergyAvailable) shows up on
 * refresh.
 */
package com.solvonor.android.views

import android.app.Dialog
import android.content.Context
import android.text.format.DateUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.google.android.material.card.MaterialCardView
import com.norletra.android.R
import com.norletra.data.EnergyUsageByYearsResponse
import com.norletra.data.EnergyUsageRequest
import com.norletra.data.EnergyUsageServiceGrpc
import com.solvonor.android.App
import com.solvonor.android.charts.DayAxisValueFormatter
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.utils.managedChannel
import de.greenrobot.event.EventBus
import io.grpc.Deadline
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * includeHeaderView selects the compact popup variant, which shows the current reading only.
 */
class EnergyMeterSpecificCard(nodeApp: NodeApp, context: Context, includeHeaderView: Boolean) : OverViewPopup(nodeApp, context, includeHeaderView) {
    /**
     * The last usage downloaded for the chart, null until a download succeeds.
     */
    private var usage: EnergyUsageByYearsResponse? = null

    /** Period most recently picked; only its response is stored and drawn. */
    private var latestPeriod: DataDownloadPeriod? = null

    init {
        bindUi()
    }

    override fun getLayoutFile() = R.layout.popup_layout_energy_meter

    private fun bindUi() {
        setupCurrentReadingsLayout()
        if (includeHeaderView) {
            containerView.findViewById<MaterialCardView>(R.id.chartsCard).visibility = View.GONE
        } else {
            containerView.findViewById<MaterialCardView>(R.id.chartsCard).visibility = View.VISIBLE
            // The spinner reports its first selection once laid out, which starts the first download.
            containerView.findViewById<Spinner>(R.id.periodSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    downloadData(DataDownloadPeriod.values()[position])
                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {
                }
            }
            containerView.findViewById<TextView>(R.id.billingInfoTextView).setOnClickListener { showBillDayPicker() }
        }
    }

    /**
     * Picks a bill day from 1 to 28 (the last day of the month until one is picked) and sends it
     * through the cloud channel (EM_DATA_CHANGE_BILL_DAY) as the flow meter's card sends its reset
     * day; the next download's settings carry it.
     */
    private fun showBillDayPicker() {
        val d = Dialog(context)
        d.setContentView(R.layout.day_picker)
        val picker = d.findViewById<NumberPicker>(R.id.numberPicker)
        picker.maxValue = 28
        picker.minValue = 1
        picker.value = Math.max(1, usage?.settings?.resetDate ?: 1)
        d.findViewById<Button>(R.id.saveButton).setOnClickListener {
            d.dismiss()
            val data = HashMap<String, Any>()
            data["hubid"] = nodeApp.hubId
            data["nodeid"] = nodeApp.nodeId
            data["nodeshortid"] = "" + nodeApp.nodeShortId
            data["appid"] = "" + nodeApp.address
            data["DAY"] = picker.value.toString()
            UdpChannel.sendCommand(data, UdpChannel.AppMsgConstants.AppMsgType.EM_DATA_CHANGE_BILL_DAY, true)
            EventBus.getDefault().post(Events.Notify("Bill day set to " + picker.value + Utils.getDayOfMonthSuffix(picker.value)))
        }
        d.show()
    }

    /**
     * Fills the current reading from MemCache; with no cached reading only the empty layout shows.
     * Energy is shown less the meter's offset, as on the node's tile.
     */
    private fun setupCurrentReadingsLayout() {
        val energyData = MemCache.getEnergyData(nodeApp.key)
        if (energyData == null) {
            containerView.findViewById<LinearLayout>(R.id.emptyLayoutCurrentReading).visibility = View.VISIBLE
            containerView.findViewById<LinearLayout>(R.id.measureNowLayout).visibility = View.GONE
        } else {
            containerView.findViewById<LinearLayout>(R.id.emptyLayoutCurrentReading).visibility = View.GONE
            containerView.findViewById<LinearLayout>(R.id.measureNowLayout).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.voltageTextView).text = String.format("%.1f V", energyData.voltage)
            containerView.findViewById<TextView>(R.id.currentTextView).text = String.format("%.2f A", energyData.current)
            containerView.findViewById<TextView>(R.id.powerTextView).text = String.format("%.1f W", energyData.power)
            containerView.findViewById<TextView>(R.id.energyTextView).text = String.format("%1$,.2f KWH", energyData.energy - energyData.offset)
            val timeAt = Math.min(energyData.capturedAt, System.currentTimeMillis() - 999)
            containerView.findViewById<TextView>(R.id.time_since_last_measured_textview).text = DateUtils.getRelativeDateTimeString(App.getInstance(), timeAt, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0)
        }
        containerView.findViewById<TextView>(R.id.measureNowTextView).setOnClickListener { handleMeasureRequest() }
        containerView.findViewById<TextView>(R.id.measureNow1TextView).setOnClickListener { handleMeasureRequest() }
    }

    /**
     * Asks the meter for a reading now; the answer arrives as Events.EnergyAvailable, whose
     * refresh hides the progress again.
     */
    private fun handleMeasureRequest() {
        if (!nodeApp.hub.isHubReacheable) {
            EventBus.getDefault().post(Events.Notify("HUB is not reachable"))
        } else if (nodeApp.isOffline) {
            EventBus.getDefault().post(Events.Notify("Device is not reachable"))
        } else {
            ServerUtils.triggerLatestEnergyReadingMeasurement(nodeApp)
            containerView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
        }
    }

    /**
     * Downloads the usage from the start of the period until now on an IO thread, then draws it.
     * A failure shows the gRPC status in the empty text.
     */
    private fun downloadData(period: DataDownloadPeriod) {
        containerView.findViewById<ProgressBar>(R.id.energyDownloadProgressBar).visibility = View.VISIBLE
        containerView.findViewById<LinearLayout>(R.id.chartsEmptyLayout).visibility = View.VISIBLE
        containerView.findViewById<TextView>(R.id.emptyTextView).text = "Downloading"
        containerView.findViewById<LinearLayout>(R.id.chartLayout).visibility = View.GONE
        latestPeriod = period
        GlobalScope.launch(Dispatchers.Main) {
            try {
                val result = withContext(Dispatchers.IO) { getData(period) }
                if (period == latestPeriod) {
                    usage = result
                    drawChart()
                }
            } catch (e: RuntimeException) {
                Timber.w(e)
                containerView.findViewById<ProgressBar>(R.id.energyDownloadProgressBar).visibility = View.GONE
                containerView.findViewById<TextView>(R.id.emptyTextView).text = "An error occurred " + io.grpc.Status.fromThrowable(e).code
            }
        }
    }

    /**
     * Blocks on energyUsage with a one-minute deadline, so it runs off the main thread. The
     * periods go back as in MeteringSpecificCard.
     */
    private fun getData(period: DataDownloadPeriod): EnergyUsageByYearsResponse {
        val calendar = Calendar.getInstance()
        when (period) {
            DataDownloadPeriod.WEEK -> calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 1)
            DataDownloadPeriod.MONTH -> calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)
            DataDownloadPeriod.QUARTER -> calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6)
            DataDownloadPeriod.YEAR -> calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1)
            DataDownloadPeriod.LIFE_TIME -> {
                calendar.set(Calendar.YEAR, 2019)
                calendar.set(Calendar.MONTH, 5)
            }
        }
        val request = EnergyUsageRequest.newBuilder().setNodeId(nodeApp.nodeId).setFromTs(calendar.timeInMillis).setToTs(System.currentTimeMillis()).build()
        return EnergyUsageServiceGrpc.newBlockingStub(managedChannel()).withDeadline(Deadline.after(1, TimeUnit.MINUTES)).energyUsage(request)
    }

    /**
     * One bar a day, in the order the server lists years, months and days, with the period's total
     * and the billing settings below the chart.
     */
    private fun drawChart() {
        containerView.findViewById<ProgressBar>(R.id.energyDownloadProgressBar).visibility = View.GONE
        val usage = usage
        if (usage == null || usage.usageCount == 0) {
            containerView.findViewById<LinearLayout>(R.id.chartsEmptyLayout).visibility = View.VISIBLE
            containerView.findViewById<LinearLayout>(R.id.chartLayout).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.emptyTextView).text = "Data is not available"
            return
        }
        containerView.findViewById<LinearLayout>(R.id.chartsEmptyLayout).visibility = View.GONE
        containerView.findViewById<LinearLayout>(R.id.chartLayout).visibility = View.VISIBLE

        val values = ArrayList<BarEntry>()
        val xMap = HashMap<Int, DayInfo>()
        var total = 0.0
        for (year in usage.usageList) {
            for (month in year.monthsList) {
                for (day in month.daysList) {
                    xMap[values.size] = DayInfo(year.year, month.month, day.dayOfTheMonth)
                    values.add(BarEntry(values.size.toFloat(), day.energy))
                    total += day.energy
                }
            }
        }
        val chart = containerView.findViewById<BarChart>(R.id.chart)
        chart.clear()
        chart.getDescription().setEnabled(false)
        chart.axisRight.isEnabled = false
        val xAxisFormatter = DayAxisValueFormatter()
        xAxisFormatter.map = xMap
        chart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        chart.xAxis.granularity = 1f
        chart.xAxis.valueFormatter = xAxisFormatter

        val set1 = BarDataSet(values, "Energy")
        set1.setColor(ContextCompat.getColor(chart.context, android.R.color.holo_orange_light))
        val dataSets = ArrayList<IBarDataSet>()
        dataSets.add(set1)
        val data = BarData(dataSets)
        data.barWidth = 0.7f
        chart.setData(data)

        containerView.findViewById<TextView>(R.id.summaryTextView).text = String.format("%1$,.2f KWH", total)
        if (usage.hasSettings()) {
            val settings = usage.settings
            val billingDay = if (settings.resetDate == 0) "the last day of the month" else "day " + settings.resetDate
            containerView.findViewById<TextView>(R.id.billingInfoTextView).text = String.format("Billed on %s, last bill %,.0f KWH", billingDay, settings.lastBilledUnits)
        }
    }

    override fun refresh() {
        containerView.findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        bindUi()
    }

    override fun unbind() {
    }
}
