/*
 * Shows a node's flow metering popup: the latest cached reading with a measure-now action, a
 * picker for the monthly reset day, and a bar chart of daily usage downloaded over gRPC.
 * Construction and refresh both run bindUi, which fills the current-reading section and, unless
 * the header variant is used, wires the reset-day card and the period spinner. Picking a period
 * starts downloadData, which fetches on an IO coroutine into usageByYearsResponseUsage and then
 * calls drawChart on the main thread. drawChart hands the response to showChart, which configures
 * the axes and calls setData; setData turns cumulative readings into daily differences and hands
 * off to setupMeteringCard, which may append today's bar from the cache and finally assigns the
 * chart data. The reset day is stored in the node's personalization data and sent to the hub over
 * UDP.
 */
package com.solvonor.android.views

import android.app.Dialog
import android.content.Context
import android.text.Html
import android.text.format.DateUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import androidx.annotation.MainThread
import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.model.GradientColor
import com.google.android.material.card.MaterialCardView
import com.norletra.android.R
import com.norletra.data.FlowMeteringServiceGrpc
import com.norletra.data.UsageByYearsResponse
import com.norletra.data.UsageRequest
import com.solvonor.android.App
import com.solvonor.android.charts.DayAxisValueFormatter
import com.solvonor.android.charts.VolumeValueFormatter
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.receivers.UdpChannel
import com.solvonor.android.utils.DbUtils
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.NetworkUtils
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils
import com.solvonor.android.utils.managedChannel

import de.greenrobot.event.EventBus

import io.grpc.Deadline
import io.grpc.Status

import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * includeHeaderView selects the compact variant, in which bindUi hides the charts card and wires
 * no reset-day or period controls.
 */
class MeteringSpecificCard(nodeApp: NodeApp, context: Context, includeHeaderView: Boolean) : OverViewPopup(nodeApp, context, includeHeaderView) {
    /**
     * Last usage response from the server, null until a download succeeds. getData writes it on an
     * IO thread and drawChart reads it on the main thread, including from refresh, which redraws
     * whatever was last fetched.
     */
    private var usageByYearsResponseUsage: UsageByYearsResponse? = null

    /** Period most recently picked; only its response is stored and drawn. */
    @Volatile
    private var latestPeriod: DataDownloadPeriod? = null

    init {
        bindUi()
    }

    /**
     * A stored day of 0 means the last day of the month: the checkbox is checked and the day label
     * hidden. Any other day, for example 3, unchecks the box and shows "3" followed by
     * Utils.getDayOfMonthSuffix(3) as a small superscript.
     */
    private fun bindMeasurementResetCard(date: Int) {
        if (date == 0) {
            containerView?.findViewById<CheckBox>(R.id.lastDayIsResetDayCheckBox)?.setChecked(true, false)
            containerView?.findViewById<TextView>(R.id.measurementResetDayOfTheMonth)?.setVisibility(View.GONE)
        } else {
            containerView?.findViewById<CheckBox>(R.id.lastDayIsResetDayCheckBox)?.setChecked(false, false)
            containerView?.findViewById<TextView>(R.id.measurementResetDayOfTheMonth)?.setText(Html.fromHtml(date.toString() + "<sup><small>" + Utils.getDayOfMonthSuffix(date) + "</small></sup>"))
            containerView?.findViewById<TextView>(R.id.measurementResetDayOfTheMonth)?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Runs from init and again on every refresh; each setOn... call replaces the previous
     * listener, so repeated binding does not stack handlers.
     */
    private fun bindUi() {
        setupCurrentReadingsLayout()
        if (includeHeaderView) {
            containerView?.findViewById<MaterialCardView>(R.id.chartsCard)?.setVisibility(View.GONE)
        } else {
            containerView?.findViewById<MaterialCardView>(R.id.chartsCard)?.setVisibility(View.VISIBLE)
            containerView?.findViewById<MaterialCardView>(R.id.energyMeasureResetDateCard)?.setVisibility(View.VISIBLE)
            // The card is filled from the stored day before the checkbox listener below is
            // attached.
            bindMeasurementResetCard(usageResetDate())
            containerView?.findViewById<CheckBox>(R.id.lastDayIsResetDayCheckBox)?.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { compoundButton, b -> handleLastDayMeasurementChange(b) })
            // Changing the day needs the network because persistNewResetDate sends the new day to
            // the hub; offline taps only post a notification.
            containerView?.findViewById<TextView>(R.id.measurementResetDayOfTheMonth)?.setOnClickListener { v ->
                if (NetworkUtils.isConnectedToNetwork(App.getInstance())) {
                    showMeasurementDayPicker()
                } else {
                    EventBus.getDefault().post(Events.Notify("Check your connection"))
                }
            }

            containerView?.findViewById<Spinner>(R.id.periodSpinner)?.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner position indexes DataDownloadPeriod.values() directly, so the
                    // spinner entries must stay in the enum's declaration order.
                    val selectedItem = DataDownloadPeriod.values()[position]
                    downloadData(selectedItem)

                }

                override fun onNothingSelected(adapterView: AdapterView<*>?) {

                }
            })
        }
    }

    /**
     * Switches the card to its downloading state, fetches on Dispatchers.IO and returns to the
     * main thread to draw. A RuntimeException, such as the gRPC status exception from a failed
     * call or an exceeded deadline, is turned into a Status and shown by showChartError; any other
     * Throwable is only logged, so the downloading state stays on screen.
     */
    private fun downloadData(selectedItem: DataDownloadPeriod) {
        containerView?.findViewById<ProgressBar>(R.id.energyDownloadProgressBar)?.setVisibility(View.VISIBLE)
        containerView?.findViewById<LinearLayout>(R.id.chartsEmptyLayout)?.setVisibility(View.VISIBLE)
        containerView?.findViewById<TextView>(R.id.emptyTextView)?.setText("Downloading")
        containerView?.findViewById<LinearLayout>(R.id.chartLayout)?.setVisibility(View.GONE)
        latestPeriod = selectedItem
        GlobalScope.launch(Dispatchers.IO) {
            try {
                getData(selectedItem)
                GlobalScope.launch(Dispatchers.Main) {
                    if (selectedItem == latestPeriod) {
                        drawChart()
                    }
                }
            } catch (e: RuntimeException) {
                val status = io.grpc.Status.fromThrowable(e)
                e.printStackTrace()
                GlobalScope.launch(Dispatchers.Main) {
                    showChartError(status)
                }
            }
            catch (e: Throwable) {
                Timber.w(e)
            }
        }
    }

    /**
     * Hides the download progress, then shows either the empty message, when no response is held
     * or it has no usage entries, or the chart built by showChart. Touches views, so it must run
     * on the main thread.
     */
    @MainThread
    internal fun drawChart() {
            containerView?.findViewById<ProgressBar>(R.id.energyDownloadProgressBar)?.setVisibility(View.GONE)
        if (usageByYearsResponseUsage == null || usageByYearsResponseUsage!!.usageCount == 0) {
            containerView?.findViewById<LinearLayout>(R.id.chartsEmptyLayout)?.setVisibility(View.VISIBLE)
            containerView?.findViewById<LinearLayout>(R.id.chartLayout)?.setVisibility(View.GONE)
            containerView?.findViewById<TextView>(R.id.emptyTextView)?.setText("Data is not available")
            return
        }
        containerView?.findViewById<LinearLayout>(R.id.chartLayout)?.setVisibility(View.VISIBLE)
        containerView?.findViewById<LinearLayout>(R.id.chartsEmptyLayout)?.setVisibility(View.GONE)
        containerView?.findViewById<LinearLayout>(R.id.chartLayout)?.setVisibility(View.VISIBLE)
        showChart(usageByYearsResponseUsage!!)
    }

    /**
     * Builds a request window from a computed start time to now and blocks on flowStats with a
     * one-minute deadline, so it must run off the main thread. WEEK moves the start back one week,
     * MONTH one month, QUARTER six months and YEAR one year; LIFE_TIME sets a fixed year and month
     * while keeping the current day and time.
     */
    private fun getData(selectedItem: DataDownloadPeriod) {
        val channel = managedChannel()
        val calendar = Calendar.getInstance()
        val blockingStub = FlowMeteringServiceGrpc.newBlockingStub(channel)

        when (selectedItem) {
            // Calendar is lenient by default, so a field pushed below its range rolls into the
            // previous unit: in February (MONTH 1), QUARTER sets MONTH to -5, which resolves to
            // August of the year before.
            DataDownloadPeriod.WEEK -> calendar.set(Calendar.WEEK_OF_YEAR, calendar.get(Calendar.WEEK_OF_YEAR) - 1)
            DataDownloadPeriod.MONTH -> calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 1)
            DataDownloadPeriod.QUARTER -> calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - 6)
            DataDownloadPeriod.YEAR -> calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 1)
            DataDownloadPeriod.LIFE_TIME -> {
                calendar.set(Calendar.YEAR, 2019)
                calendar.set(Calendar.MONTH, 5)
            }
        }

        val timeStamp = calendar.getTimeInMillis()
        val usageRequest = UsageRequest.newBuilder().setNodeId(nodeApp.nodeId).setFromTs(timeStamp).setToTs(System.currentTimeMillis()).build()
        // Stored in the field rather than returned; downloadData relies on this assignment
        // finishing before it schedules drawChart.
        val response = blockingStub.withDeadline(Deadline.after(1, TimeUnit.MINUTES)).flowStats(usageRequest)
        if (selectedItem == latestPeriod) {
            usageByYearsResponseUsage = response
        }
    }


    /**
     * Checking the box stores 0, the last day of the month, right away. Unchecking opens the
     * picker; if the picker is cancelled, its cancel listener rebinds the old value, which for 0
     * checks the box again.
     */
    private fun handleLastDayMeasurementChange(checked: Boolean) {
        if (checked) {
            persistNewResetDate(0)
            bindMeasurementResetCard(0)

        } else {
            showMeasurementDayPicker()
        }
    }

    /**
     * Needs both a reachable hub and an online node; only then is a reading requested and
     * progress_bar shown, which refresh hides again.
     */
    private fun handleMeasureRequest() {
        if (nodeApp.hub.isHubReacheable) {
            if (!nodeApp.isOffline) {
                ServerUtils.triggerLatestReadingMeasurement(nodeApp)
                containerView?.findViewById<ProgressBar>(R.id.progress_bar)?.setVisibility(View.VISIBLE)
            } else {
                EventBus.getDefault().post(Events.Notify("Device is not reachable"))
            }

        } else {
            EventBus.getDefault().post(Events.Notify("HUB is not reachable"))
        }
    }

    /**
     * Sends the new reset day to the hub over UDP with the node's ids as strings, then mirrors it
     * into personalizationData.data1 in the database, which is where usageResetDate reads it back.
     * The notification reads "LAST DAY of the Month" for 0 and otherwise the number followed by
     * its Utils.getDayOfMonthSuffix text.
     */
    private fun persistNewResetDate(newVal: Int) {
        val sceneData = HashMap<String, Any>()
        sceneData.put("hubid", nodeApp.hubId)
        sceneData.put("nodeid", nodeApp.nodeId)
        sceneData.put("nodeshortid", "" + nodeApp.nodeShortId)
        sceneData.put("appid", "" + nodeApp.address)
        sceneData.put("DAY", newVal.toString())

        UdpChannel.sendCommand(sceneData, UdpChannel.AppMsgConstants.AppMsgType.EM_DATA_CHANGE_BILL_DAY, true)
        val personalizationData = nodeApp.personalizationData
        if (personalizationData != null) {
            personalizationData.setData1(newVal.toString())
            DbUtils.updateInDb(personalizationData)
        }

        EventBus.getDefault().post(Events.Notify("Measurement day set to " + if (newVal == 0) "LAST DAY of the Month" else "" + newVal + Utils.getDayOfMonthSuffix(newVal)))
    }


    /**
     * Usage values are treated as cumulative readings, walked year by month by day; each bar is
     * the difference from the previous reading, x counts bars from 0, and xMap records each bar's
     * date for the axis formatter. Example: daily readings 100, 103, 107 give a baseline of 100
     * and bars 3 and 4, with total 7 and x ending at 2.
     */
    private fun setData(data: UsageByYearsResponse,
                        xAxisFormatter: DayAxisValueFormatter,
                        customFormatter: VolumeValueFormatter) {

        val chart = containerView?.findViewById<BarChart>(R.id.chart)!!
        val values = java.util.ArrayList<BarEntry>()
        val xMap = HashMap<Int, DayInfo>()
        var total = 0.0
        var x = 0
        var biggestMissingReading = 1.0
        var init = 0.0
        for (e in data.usageList) {
            for (e2 in e.monthsList) {
                for (e3 in e2.daysList) {
                    val prev = e3.usage
                    // the first large reading is only the starting point for the differences
                    if (init == 0.0 && prev > 40) {
                        init = prev
                        continue
                    }
                    // While init is 0, a reading of 40 or less is not taken as a baseline and
                    // becomes a bar of its full value. A reading of 0 also sets init back to 0, so
                    // the next reading above 40 becomes a new baseline and draws no bar.
                    val tot = prev - init
                    total += tot
                    // biggestMissingReading starts at 1, so the left axis maximum set below is at
                    // least 2 even when every difference is zero or negative.
                    biggestMissingReading = Math.max(biggestMissingReading, tot)
                    val entry = BarEntry(x.toFloat(), tot.toFloat())
                    xMap.put(x, DayInfo(e.year, e2.month, e3.day))
                    x++
                    values.add(entry)
                    init = prev
                }

            }
        }
        chart.axisLeft.mAxisMaximum = biggestMissingReading.toFloat() + 1f
        chart.xAxis.setAxisMinimum(0f)
        // At most 8 bars fixes the x range to 0..8 and at most 30 bars to 0..30; with more bars
        // the maximum is computed from the data. For 12 bars the axis spans 0..30.
        if (values?.size!! <= 8) {
            chart.xAxis.setAxisMaximum(8f)
        } else if (values?.size!! <= 30) {
            chart.xAxis.setAxisMaximum(30f)
        } else {
            chart.xAxis.resetAxisMaximum()
        }

        // Reuse path: only the values of the first existing data set are replaced; no Today bar is
        // added and the summary text is not updated here.
        if (chart.data != null && chart.data!!.dataSetCount > 0) {
            val set1 = chart.data!!.getDataSetByIndex(0) as BarDataSet
            set1.setValues(values)
            chart.data!!.notifyDataChanged()
            chart.notifyDataSetChanged()

        } else {

            // History bars are drawn in startColor1; startColor2 is passed on for today's bar.
            var set1 = BarDataSet(values, "Earlier")

            set1.setDrawIcons(false)
            val startColor1 = ContextCompat.getColor(chart.context, android.R.color.holo_orange_light)
            val startColor2 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_blue_light)
            val startColor3 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_orange_light)
            val startColor4 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_green_light)
            val startColor5 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_red_light)
            val endColor1 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_blue_dark)
            val endColor2 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_purple)
            val endColor3 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_green_dark)
            val endColor4 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_red_dark)
            val endColor5 = ContextCompat.getColor(chart.getContext(), android.R.color.holo_orange_dark)


            val gradientFills = java.util.ArrayList<GradientColor>()
            gradientFills.add(GradientColor(startColor1, startColor1))

            set1.setColor(startColor1)
            val dataSets = java.util.ArrayList<IBarDataSet>()
            dataSets.add(set1)

            // setupMeteringCard is a suspend function, so it runs in a coroutine on the default
            // dispatcher; it switches to the main thread itself before touching views.
            GlobalScope.launch {
                setupMeteringCard(init, total, x, xMap, startColor2, dataSets, customFormatter, xAxisFormatter   )
            }
        }
    }

    /**
     * Finishes the chart: reads the cached energy data and, if its capture time falls on today's
     * day of the month, appends a "Today" bar at index x worth the cached energy minus init, the
     * last cumulative reading from setData. Example: a last reading of 107 and cached energy of
     * 109 add a bar of 2 and raise total by 2. It then writes the formatted total to the summary,
     * gives xMap to the axis formatter and sets the chart data.
     */
    private suspend fun setupMeteringCard(init: Double, total: Double, x: Int, xMap: HashMap<Int, DayInfo>, startColor2: Int, dataSets: java.util.ArrayList<IBarDataSet>, customFormatter: VolumeValueFormatter, xAxisFormatter: DayAxisValueFormatter) {
        var total = total
        val key = nodeApp.key
        val energyData = MemCache.getEnergyData(key!!)

        GlobalScope.launch(Dispatchers.Main) {
            if (energyData != null) {
                val c = Calendar.getInstance()
                val prevYear = c.get(Calendar.YEAR)
                val prevMonth = c.get(Calendar.MONTH)
                val prevDay = c.get(Calendar.DAY_OF_MONTH)
                c.timeInMillis = energyData.capturedAt!!
                // Only the day of the month is compared, not the month or year.
                if (c.get(Calendar.DAY_OF_MONTH) == prevDay) {
                    val tot = energyData.energy!! - init
                    total += tot
                    val entry = BarEntry(x.toFloat(), tot.toFloat())
                    // The bar is dated with the current year, month and day read before c was
                    // moved to the capture time.
                    xMap[x] = DayInfo(prevYear, prevMonth, prevDay)

                    val set1 = BarDataSet(Collections.singletonList<BarEntry>(entry), "Today")

                    set1.color = startColor2
                    set1.setDrawIcons(false)

                    dataSets.add(set1)
                }
            }

            containerView?.findViewById<TextView>(R.id.summaryTextView)?.setText(customFormatter.getFormattedValue(total.toFloat()).toString())
            xAxisFormatter.map = xMap

            // create a data object with the datasets
            val data = BarData(dataSets)
            data.setValueTextSize(10f)
            // A bar width of 0.7 in x units leaves a gap between bars placed one unit apart.
            data.barWidth = 0.7f

            containerView?.findViewById<BarChart>(R.id.chart)?.setData(data)
        }
    }

    /**
     * Clears old data and zoom, then sets default limits of 0..40 on both axes; setData overrides
     * the left maximum from the data and the x maximum from the bar count. The new formatters go to
     * setData so the axis labels and the summary text share them.
     */
    private fun showChart(data: UsageByYearsResponse) {

        val chart = containerView?.findViewById<BarChart>(R.id.chart)!!
        chart.clear()
        chart.resetZoom()
        chart.setDrawBarShadow(false)
        chart.setDrawValueAboveBar(true)
        chart.getDescription().setEnabled(false)
        chart.setMaxVisibleValueCount(160)
        chart.setPinchZoom(false)
        chart.setDrawGridBackground(false)

        val xAxisFormatter = DayAxisValueFormatter()

        val xAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.setAvoidFirstLastClipping(true)
        xAxis.granularity = 1f
        xAxis.labelCount = 4
        xAxis.setAxisMaximum(40f)
        xAxis.valueFormatter = xAxisFormatter

        val customFormatter = VolumeValueFormatter()

        val leftAxis = chart.axisLeft
        leftAxis.setLabelCount(8, false)
        leftAxis.axisMaximum = 40f
        leftAxis.valueFormatter = customFormatter
        leftAxis.position = YAxis.YAxisLabelPosition.OUTSIDE_CHART
        leftAxis.spaceTop = 15f
        leftAxis.axisMinimum = 0f

        val rightAxis = chart.axisRight
        rightAxis.isEnabled = false

        val l = chart.legend
        l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM
        l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT
        l.orientation = Legend.LegendOrientation.HORIZONTAL
        l.setDrawInside(false)
        l.form = Legend.LegendForm.SQUARE
        l.formSize = 9f
        l.textSize = 11f
        l.xEntrySpace = 4f

        setData(data, xAxisFormatter, customFormatter)
    }

    /**
     * Puts the gRPC status code in the empty-state text; the empty layout is already visible from
     * downloadData and the chart layout stays hidden.
     */
    internal fun showChartError(status: io.grpc.Status) {
        containerView?.findViewById<ProgressBar>(R.id.energyDownloadProgressBar)?.setVisibility(View.GONE)
        containerView?.findViewById<TextView>(R.id.emptyTextView)?.setText("An error occurred "+  status.code)
    }


    /**
     * The picker range is 1..28, so a stored 0 starts the wheel at 1. selected is updated by the
     * value listener and read at save time, and saving persists and rebinds only when it differs
     * from the stored day. Cancelling rebinds oldSelected so the checkbox and label return to the
     * stored state.
     */
    private fun showMeasurementDayPicker() {
        var selected: Int = usageResetDate()
        val oldSelected = selected
        if (selected == 0) {
            selected = 1
        }
        val d = Dialog(containerView?.findViewById<LinearLayout>(R.id.chartLayout)!!.getContext())
        d.setTitle("NumberPicker")
        d.setContentView(R.layout.day_picker)
        d.findViewById<NumberPicker>(R.id.numberPicker).maxValue = 28
        d.findViewById<NumberPicker>(R.id.numberPicker).minValue = 1
        d.findViewById<NumberPicker>(R.id.numberPicker).setValue(selected)
        d.findViewById<NumberPicker>(R.id.numberPicker).wrapSelectorWheel = false
        d.findViewById<NumberPicker>(R.id.numberPicker).setOnValueChangedListener { picker, oldVal, newVal -> selected = newVal }
        val b1 = d.findViewById<Button>(R.id.saveButton)
        b1.setOnClickListener { v ->
            d.dismiss()
            if (usageResetDate() != selected) {
                persistNewResetDate(selected)
                bindMeasurementResetCard(selected)

            }
        }
        d.setOnCancelListener {
            bindMeasurementResetCard(oldSelected)
        }
        d.show()
    }

    /**
     * Parses personalizationData.data1 as an integer; missing personalization data or a null data1
     * gives 0, and a non-numeric string throws NumberFormatException.
     */
    private fun usageResetDate(): Int {
        var selected = 0
        val personalizationData = nodeApp.personalizationData
        if (personalizationData != null) {
            val resetDay = personalizationData!!.data1
            selected = if (resetDay == null) 0 else resetDay.toInt()
        }
        return selected
    }

    /**
     * Fills the current-reading section from MemCache; with no cached data only the empty layout
     * shows. Both measure-now labels get the same handler in either case.
     */
    private fun setupCurrentReadingsLayout() {
        val nodeApp = nodeApp.key
        val meteringUsageData = MemCache.getMeteringUsageData(nodeApp!!)
        if (meteringUsageData == null) {
            containerView?.findViewById<LinearLayout>(R.id.emptyLayoutCurrentReading)?.setVisibility(View.VISIBLE)
            containerView?.findViewById<LinearLayout>(R.id.measureNowLayout)?.setVisibility(View.GONE)
        } else {
            containerView?.findViewById<LinearLayout>(R.id.emptyLayoutCurrentReading)?.setVisibility(View.GONE)
            containerView?.findViewById<LinearLayout>(R.id.measureNowLayout)?.setVisibility(View.VISIBLE)
            val value1 = meteringUsageData.volume
            // Formatting uses the default locale, so 12345.67 becomes "12,345.7 L" where the comma
            // is the grouping separator.
            containerView?.findViewById<TextView>(R.id.voltageTextView)?.setText(String.format("%,.1f L", value1))
            var timeAt = meteringUsageData.capturedAt
            // A capture time in the future is clamped to just before now so the relative label
            // never describes a time ahead. The label resolves to minutes, and times older than a
            // week are shown as dates.
            if (timeAt > System.currentTimeMillis()) {
                timeAt = System.currentTimeMillis() - 999
            }
            containerView?.findViewById<TextView>(R.id.time_since_last_measured_textview)?.setText(DateUtils.getRelativeDateTimeString(App.getInstance(), Date(timeAt).time, DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0))
        }
        containerView?.findViewById<TextView>(R.id.measureNowTextView)?.setOnClickListener { handleMeasureRequest() }
        containerView?.findViewById<TextView>(R.id.measureNow1TextView)?.setOnClickListener { handleMeasureRequest() }
    }

    override fun getLayoutFile() = R.layout.popup_layout_metering

    /**
     * Hides the measure-now progress started by handleMeasureRequest, rebinds, and redraws from
     * the last downloaded response without fetching again.
     */
    override fun refresh() {
        containerView?.findViewById<ProgressBar>(R.id.progress_bar)?.setVisibility(View.GONE)
        bindUi()
        drawChart()
    }

    override fun unbind() {

    }


}
