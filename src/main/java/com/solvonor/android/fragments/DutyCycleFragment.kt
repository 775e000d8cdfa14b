/*
 * Shows a bar chart of daily on-time seconds for one week of the NodeApp passed in the fragment
 * arguments, with arrows to page between weeks. onCreateView reads the NodeApp, and
 * onActivityCreated hands it to the view model, feeds every dataFetchStatus into updateUi, and
 * wires the listeners in chartSetup. updateUi stores each Cached or Success response in `response`
 * before initChart redraws the chart, because the x-axis formatter reads that field. The retry
 * text and the week arrows only call into the view model.
 */
package com.solvonor.android.fragments

import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.ValueFormatter
import com.norletra.android.R
import com.norletra.data.DutyCycleResponse
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.duty_cycle_fragment.*
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class DutyCycleFragment : BaseFragment() {

    /**
     * Assigned in onActivityCreated before chartSetup runs, so the click listeners that call it
     * never see it uninitialized.
     */
    private lateinit var viewModel: DutyCycleViewModel

    private fun chartSetup() {
        errorRetryTextView.setOnClickListener {
            viewModel.refetchData()
        }

        // Only hold the touch stream while the chart is scrolled away from both ends of its x-axis
        chart.setOnTouchListener { v, event ->
            if (chart.lowestVisibleX == chart.xAxis.axisMinimum || chart.highestVisibleX == chart.xAxis.axisMaximum) {
                // When either end of the x-axis is visible, the listener leaves the parent alone
                // and returns, so an enclosing scroll container may still take the gesture.
                return@setOnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Claims the gesture for the chart from its first touch, so the parent cannot
                    // steal the following moves.
                    v.parent.requestDisallowInterceptTouchEvent(
                        true
                    )
                }

                MotionEvent.ACTION_MOVE -> {
                    v.parent.requestDisallowInterceptTouchEvent(
                        true
                    )
                    return@setOnTouchListener false
                }

                // Ending or cancelled gestures hand interception back to the parent for the next
                // touch.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.parent.requestDisallowInterceptTouchEvent(
                    false
                )
            }
            // Returning false in every branch means the listener never consumes the event, so the
            // chart's own touch handling still runs.
            false
        }

        prevWeek.setOnClickListener {
            viewModel.prevWeek()
        }
        nextWeek.setOnClickListener {
            viewModel.nextWeek()
        }
    }

    /**
     * Filled from the arguments in onCreateView and copied into the view model in
     * onActivityCreated.
     */
    lateinit var app: NodeApp

    /**
     * Latest response that was charted; dateValueFormatter dereferences it with !!, so it must be
     * set before any x label is formatted.
     */
    private var response: DutyCycleResponse? = null

    /**
     * Rebuilds the chart from one response, one bar per entry with x = dayOfTheWeek and y =
     * onTimeInSeconds; an entry for day 2 with 5400 seconds becomes a bar at x 2 labelled "1h,
     * 30m".
     */
    private fun initChart(response: DutyCycleResponse) {
        Timber.d("initChart $response")
        this.setupWeekNav(response.weekNumber)
        chartLayout.visibility = View.VISIBLE
        val entries = ArrayList<BarEntry>()
        for (item in response.entriesList) {
            entries.add(
                BarEntry(
                    item.dayOfTheWeek.toFloat(), item.onTimeInSeconds.toFloat()
                )
            )
        }
        val dataset = BarDataSet(entries, "ON-TIME")
        Timber.d("dataset: $entries")
        dataset.valueFormatter = yValueFormatter
        // Clearing first keeps a Success response from stacking on the bars already drawn from a
        // Cached one.
        chart.clear()
        chart.isInverted(YAxis.AxisDependency.LEFT)
        chart.data = BarData(dataset)
        chart.setFitBars(true)
        chart.setScaleEnabled(false)
        chart.legend.isEnabled = false
        val xAxis: XAxis = chart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.valueFormatter = dateValueFormatter
        chart.description.isEnabled = false

        val axisLeft: YAxis = chart.axisLeft
        axisLeft.setDrawGridLines(true)
        axisLeft.setDrawAxisLine(false)
        axisLeft.valueFormatter = yValueFormatter
        // The y range is fixed at 0 to 86400 seconds, and setLabelCount(4, true) forces four even
        // labels at 0, 28800, 57600 and 86400, which format as "", " 8h", "16h" and "24h".
        axisLeft.axisMaximum = TimeUnit.HOURS.toSeconds(24).toFloat()
        axisLeft.axisMinimum = 0f
        axisLeft.setLabelCount(4, true)
        axisLeft.granularity = 15f * 60f // interval 15 minutes
        axisLeft.setAxisMinValue(0f)
        axisLeft.setDrawZeroLine(false)
        axisLeft.isEnabled = true
        chart.axisRight.isEnabled = false

        // A respondedAt ahead of the device clock is pulled back to 100 ms before now so the
        // relative text reads as past.
        val lastResponseTimestamp =
            if (response.respondedAt > System.currentTimeMillis()) System.currentTimeMillis() - 100 else response.respondedAt

        // Uses minute resolution; DateUtils switches to an absolute date once the time is more
        // than a week old.
        lastUpdatedAtTimeTextView.text = DateUtils.getRelativeDateTimeString(
            App.getInstance(), lastResponseTimestamp,
            DateUtils.MINUTE_IN_MILLIS, DateUtils.WEEK_IN_MILLIS, 0
        )
    }

    /**
     * Turns an x value into a short weekday name in the default locale through
     * Calendar.DAY_OF_WEEK, where 1 is Sunday, so 2f gives "Mon".
     */
    val dateValueFormatter: ValueFormatter = object : ValueFormatter() {
        val dateFormat = SimpleDateFormat("EEE")
        override fun getFormattedValue(value: Float): String {
            val cal: Calendar = Calendar.getInstance()
            cal.set(Calendar.MONTH, response!!.weekNumber)
            cal.set(Calendar.YEAR, response!!.year)
            cal.set(Calendar.DAY_OF_WEEK, value.toInt())
            return dateFormat.format(cal.time)
        }
    }

    /**
     * Formats seconds as hours and minutes; bar labels and left-axis labels both go through
     * getFormattedValue.
     */
    val yValueFormatter: ValueFormatter = object : ValueFormatter() {
        override fun getAxisLabel(value: Float, axis: AxisBase?): String {
            return getFormattedValue(value)
        }

        override fun getBarLabel(barEntry: BarEntry?): String {
            return getFormattedValue(barEntry!!.y)
        }

        override fun getFormattedValue(value: Float): String {

            // Zero gives no text, so the axis baseline and days without on-time stay unlabelled.
            if (value == 0f) return ""
            val min = value / 60
            val minutes = (min % 60).toInt()
            val hours = (min / 60).toInt()
            Timber.d("getFormattedValue: $value hr=$hours min=$minutes")
            // Seconds past whole minutes are dropped: 45 gives "45 Sec", 3630 gives min 60.5,
            // minutes 0, hours 1, so " 1h", and 3700 gives " 1h,  1m".
            return if (hours == 0 && minutes == 0) {
                String.format("%1\$2d Sec", value.toInt())
            } else if (minutes == 0) {
                String.format("%1\$2dh", hours)
            } else if (hours == 0) {
                String.format("%1\$2dm", minutes)
            } else {
                String.format("%1\$2dh, %2\$2dm", hours, minutes)
            }
        }
    }

    /**
     * Labels the shown week as "MMM-dd to MMM-dd", from the Sunday of weekNumber in the view
     * model's year to six days later.
     */
    private fun setupWeekNav(weekNumber: Int) {
        val cal = Calendar.getInstance()
        cal.set(Calendar.YEAR, viewModel.year)
        cal.set(Calendar.WEEK_OF_YEAR, weekNumber)
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
        cal.set(Calendar.HOUR_OF_DAY, 1)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        val dateFormat = SimpleDateFormat("MMM-dd")
        val currentWeekName =
            dateFormat.format(cal.time) + " to " + dateFormat.format(
                Date(
                    cal.getTimeInMillis() + TimeUnit.DAYS.toMillis(
                        6
                    )
                )
            )
        currentWeekTextView.text = currentWeekName
    }

    /**
     * Enables the forward arrow only while the shown week is before this calendar week (of this
     * year or an earlier one), so the user can never page past the current week.
     */
    internal fun updateUi(status: DataFetchStatus) {
        val currentWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
        nextWeek.isEnabled = viewModel.year < Calendar.getInstance().get(Calendar.YEAR) || viewModel.weekNumber < currentWeek
        // Both indicators are hidden first, so each status turns on only the views it needs.
        progress_bar.visibility = View.GONE
        errorRetryTextView.visibility = View.GONE
        when (status) {
            DataFetchStatus.Initializing -> {
                progress_bar.visibility = View.VISIBLE
                chartLayout.visibility = View.INVISIBLE
            }
            is DataFetchStatus.Cached -> {
                // Stored before initChart so the formatters read the week being drawn.
                response = status.response
                initChart(status.response)
            }
            is DataFetchStatus.Success -> {
                response = status.response
                initChart(status.response)
            }
            DataFetchStatus.Error -> {
                errorRetryTextView.text = "Failed to get ON-TIME data. Try again."
                errorRetryTextView.visibility = View.VISIBLE
                chartLayout.visibility = View.INVISIBLE
            }
            DataFetchStatus.NotFound -> {
                errorRetryTextView.text = "Data not found"
                errorRetryTextView.visibility = View.VISIBLE
                chartLayout.visibility = View.INVISIBLE
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModelProvider is scoped to this fragment, so the view model outlives
        // configuration changes; the app is reassigned each time.
        viewModel = ViewModelProvider(this).get(DutyCycleViewModel::class.java)
        viewModel.app = app

        // Collecting in the view lifecycle's scope ends the collection when the view is destroyed,
        // so updateUi never touches views that are gone.
        viewLifecycleOwner.lifecycleScope.launchWhenCreated {
            viewModel.dataFetchStatus.collect { status: DataFetchStatus ->
                updateUi(status)
            }
        }
        chartSetup()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.duty_cycle_fragment, container, false)
        // requireArguments throws if the fragment was made without arguments; newInstance is what
        // puts the NodeApp under "app".
        app = requireArguments().getSerializable("app") as NodeApp
        return view
    }

    companion object {

        /**
         * The "app" key must match the one onCreateView reads back.
         */
        fun newInstance(nodeApp: NodeApp) = DutyCycleFragment().apply {
            arguments = Bundle().apply { putSerializable("app", nodeApp) }
        }
    }
}
