/*
 * Shows a place's activity logs one week at a time, with buttons to step between weeks and
 * swipe-to-refresh. onCreate resolves the place id, then observes the view model's logs LiveData
 * and collects its fetch-state flow. Log changes decide between the list and a message, while
 * state changes drive the loading, error and week-label UI. The prev, next and refresh controls
 * only call the model, and the screen redraws when the model emits new logs or a new state.
 */
package com.solvonor.android.activities

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.norletra.android.R
import com.norletra.pb.data.PlaceActivityLogs
import com.solvonor.android.App
import com.solvonor.android.activities.adapters.PlaceLogAdapter
import com.solvonor.android.activities.vm.ActivityLogViewModel
import com.solvonor.android.data.db.DataFetchState
import com.solvonor.android.utils.MemCache

import java.math.BigInteger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

import timber.log.Timber

import kotlin.time.ExperimentalTime

class ActivityLogScreen : PinVerifiedBaseActivity() {

    /**
     * Assigned in onCreate right after setContentView, so showShimmer must not run before that
     * point or the lateinit access throws.
     */
    private lateinit var mShimmerViewContainer: ShimmerFrameLayout

    /**
     * Holds the placeId, year, weekNumber and filteredNodeApp values that this screen reads and
     * writes; viewModels scopes it to this activity.
     */
    @ExperimentalTime
    val model by viewModels<ActivityLogViewModel>()

    /**
     * Picks one of three views: null shows a "Getting..." placeholder, an empty log set shows a
     * not-available message, and anything else is handed to the adapter with a full
     * notifyDataSetChanged redraw.
     */
    @ExperimentalTime
    private fun handleChangedData(logs: PlaceActivityLogs?) {
        Timber.d("handleChangedData ${logs?.logsCount} ${model.year} ${model.weekNumber}")
        if (logs == null) {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            findViewById<TextView>(R.id.errorRetryTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.errorRetryTextView).text = "Getting..."
        } else if (logs.logsCount == 0) {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            findViewById<TextView>(R.id.errorRetryTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.errorRetryTextView).text = "Logs are not available."
        } else {
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
            findViewById<TextView>(R.id.errorRetryTextView).visibility = View.GONE

            // The cast depends on onCreate having attached a PlaceLogAdapter before the first
            // LiveData emission reaches here.
            val adapter = findViewById<RecyclerView>(R.id.recycler_view).adapter as PlaceLogAdapter
            adapter.logs = logs
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Undoes showLoadingUi: week navigation comes back and both the refresh spinner and the
     * progress bar stop.
     */
    private fun hideLoadingUi() {
        findViewById<LinearLayout>(R.id.weekNavLayout).visibility = View.VISIBLE
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = false
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
    }

    @ExperimentalTime
    private fun initPlaceId(intent: Intent) {
        // The extra must be a serializable BigInteger, or the cast throws; without the extra the
        // app-wide selected place is used instead.
        if (intent.extras != null && intent.extras!!.containsKey("place_id")) {
            model.placeId = intent.getSerializableExtra("place_id") as BigInteger
            // Failures in the status check are only printed, so model.placeId stays set and the
            // screen still loads.
            try {
                App.getInstance().checkAppStatusViaServer(0L, MemCache.getHubIdsByPlaceId(model.placeId))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
            Timber.d("#feeddebug Place Id found in intent: ")
        } else {
            model.placeId = App.getInstance().selectedPlaceId
            Timber.d("#feeddebug Place Id not found in intent: ")
        }
    }

    /**
     * Runs on every fetch-state emission, so it rebuilds the week label and resets error and
     * progress views each time before applying the state-specific branch.
     */
    @ExperimentalTime
    fun initUi(value: DataFetchState) {

        Timber.d("initUi $value weekNumber: ${model.weekNumber} year=${model.year}")

        val thisWeek = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
        val year = Calendar.getInstance().get(Calendar.YEAR)
        setupWeekNav(model.weekNumber)
        // Next is enabled only for a week before today's: viewing week 10 while today is week 12
        // enables it, viewing week 12 disables it, and any earlier year enables it whatever the
        // week.
        findViewById<ImageView>(R.id.nextWeek).isEnabled = model.year < year || model.weekNumber < thisWeek

        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
        findViewById<TextView>(R.id.errorRetryTextView).visibility = View.GONE

        if (value == DataFetchState.Cached) {
            showList()
            hideLoadingUi()
        } else if (value == DataFetchState.Error) {
            findViewById<TextView>(R.id.errorRetryTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.errorRetryTextView).text = "Failed to get logs."
            hideLoadingUi()
        } else if (value == DataFetchState.Initializing) {
            showLoadingUi()
        } else if (value == DataFetchState.NotFound) {
            findViewById<TextView>(R.id.errorRetryTextView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.errorRetryTextView).text = "Logs are not available"
            findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
            hideLoadingUi()
        } else if (value == DataFetchState.Success) {
            hideLoadingUi()
        }
    }

    /**
     * Labels the week as its Sunday at 01:00 through the day six days later, formatted with the
     * device's default locale.
     */
    @ExperimentalTime
    private fun setupWeekNav(weekNumber: Int) {
        val calendar = Calendar.getInstance()
        val week = calendar.get(Calendar.WEEK_OF_YEAR)
        val thisYear = calendar.get(Calendar.YEAR)

        // The year and week fields are both replaced, so a week from an earlier year is labelled
        // with that year's dates.
        calendar[Calendar.YEAR] = model.year
        calendar[Calendar.WEEK_OF_YEAR] = weekNumber
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY
        calendar[Calendar.HOUR_OF_DAY] = 1
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        val sdf = SimpleDateFormat("MMM-dd")
        val wStart = sdf.format(calendar.time)
        // Adding fixed milliseconds can shift the clock by an hour across a daylight-saving
        // change; starting at 01:00 keeps the end on the intended day either way.
        calendar.timeInMillis += TimeUnit.DAYS.toMillis(6)
        val wEnd = sdf.format(Date(calendar.timeInMillis))

        findViewById<TextView>(R.id.currentWeekTextView).text = "$wStart to $wEnd"
        // Only the week matching today's week number and year is bold; the else branch resets the
        // typeface because the view keeps its last style across calls.
        if (week == weekNumber && thisYear == model.year) {
            findViewById<TextView>(R.id.currentWeekTextView).setTypeface(
                findViewById<TextView>(R.id.currentWeekTextView).typeface, Typeface.BOLD)
        } else {
            findViewById<TextView>(R.id.currentWeekTextView).typeface = Typeface.create(
                findViewById<TextView>(R.id.currentWeekTextView).typeface, Typeface.NORMAL)
        }
    }

    private fun showList() {
        findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
    }

    /**
     * Hides week navigation while loading so the user can't change weeks mid-fetch, and shows both
     * the swipe spinner and the progress bar.
     */
    private fun showLoadingUi() {
        findViewById<LinearLayout>(R.id.weekNavLayout).visibility = View.GONE
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = true
        findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
    }

    /**
     * true makes the placeholder visible and animates it; false stops the animation before hiding
     * it.
     */
    private fun showShimmer(b: Boolean) {
        if(b) {
            mShimmerViewContainer.visibility = View.VISIBLE
            mShimmerViewContainer.startShimmerAnimation()
        } else {
            mShimmerViewContainer.stopShimmerAnimation()
            mShimmerViewContainer.visibility = View.GONE
        }
    }

    @ExperimentalTime
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_place_logs)
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container)
        // filteredNodeApp and placeId are set before the observers below are registered.
        model.filteredNodeApp = appFromIntent()?.key
        initPlaceId(intent)

        showShimmer(true)

        // The LiveData observer is tied to this activity's lifecycle and delivers only while it is
        // started.
        model.logs.observe(this) {
            handleChangedData(it)
        }
        // launchWhenCreated suspends collection while the activity is below CREATED, and
        // lifecycleScope cancels it on destroy.
        lifecycleScope.launchWhenCreated {
            model.dataFetchState.collect {
                initUi(it)
            }
        }

        findViewById<RecyclerView>(R.id.recycler_view).apply {
            // use this setting to improve performance if you know that changes
            // in content do not change the layout size of the RecyclerView
            setHasFixedSize(true)

            // use a linear layout manager
            layoutManager = LinearLayoutManager(this@ActivityLogScreen)

            // This is the adapter instance that handleChangedData later casts and fills.
            val adapterForPlaceLog = PlaceLogAdapter()
            adapter = adapterForPlaceLog
        }

        findViewById<ImageView>(R.id.prevWeek).setOnClickListener {
            // Week changes run in lifecycleScope, so a change still in progress is cancelled if
            // the activity is destroyed.
            lifecycleScope.launch {
                model.prevWeek()
            }
        }
        findViewById<ImageView>(R.id.nextWeek).setOnClickListener {
            lifecycleScope.launch {
                model.nextWeek()
            }
        }

        // The spinner is cleared again when a later state reaches hideLoadingUi.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener {
            model.refresh()
        }
    }

    /**
     * PIN verification success requires no action on this screen.
     */
    override fun onVerificationSuccess(action: String) {
    }
}
