/*
 * Loads one week of activity logs for a place, first from a local store and then from a gRPC
 * service, and exposes them as LiveData along with a fetch-state flow. Setting placeId starts init
 * on an IO coroutine, and init reads the store under a key built from place, year, week and
 * filter. Unless that cached week is a past one, init then calls initFeedFetchSync, which builds
 * the request, calls the service, emits the result and saves it. nextWeek and prevWeek shift year
 * and weekNumber, clear the logs and rerun init, while refresh goes straight to the network. year,
 * weekNumber and filteredNodeApp are read by each load, so set them before placeId or a navigation
 * call.
 */
package com.solvonor.android.activities.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import com.norletra.pb.data.PlaceActivityLogs
import com.norletra.pb.data.UalReadLogsRequest
import com.norletra.pb.data.UserActivityLogServiceGrpc
import com.solvonor.android.App
import com.solvonor.android.data.db.DataFetchState
import com.solvonor.android.data.enums.AccessType
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.managedChannel

import io.grpc.Deadline

import java.math.BigInteger
import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.time.Duration
import kotlin.time.ExperimentalTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.datetime.Instant

import remotes.data.persist.PlaceActivityLogsStore

import timber.log.Timber

@ExperimentalTime
class ActivityLogViewModel : ViewModel() {
    /**
     * Only a changed value starts a load. Setting null stores it but launches nothing, and setting
     * the same id again does nothing.
     */
    var placeId: BigInteger? = null
        set(value) {
            if(value != field) {
                field = value
                value?.let {
                    GlobalScope.launch(Dispatchers.IO) {
                        init() }
                }
            }
    }
    /**
     * Starts at the current week as the device's default calendar reports it.
     */
    internal var year: Int = Calendar.getInstance().get(Calendar.YEAR)
    internal var weekNumber: Int = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)
    // The latest logs replay to the screen's observer, which starts after the read that onCreate begins has begun.
    private var _logs = MutableSharedFlow<PlaceActivityLogs?>(replay = 1)
    private val _dataFlowStatus = MutableStateFlow<DataFetchState>(DataFetchState.Initializing)
    val logs = _logs.asLiveData();
    val dataFetchState: StateFlow<DataFetchState> = _dataFlowStatus
    private suspend fun init(){
        // The current week's entry gets a ".tmp" suffix and is fetched again even when cached. For
        // example, place 5, week 10, no filter, current week gives the key pal_5_<year>_10.tmp.
        val isCurrentWeek=  Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) == weekNumber
        _dataFlowStatus.value=DataFetchState.Initializing
        val key="pal_${placeId}_${year}_$weekNumber${
            if(isCurrentWeek) ".tmp" else ""  
        }${filteredNodeApp ?: ""}"
        PlaceActivityLogsStore.get(
            App.getInstance() ,key
        )?.let {
            _logs.emit(it)
            _dataFlowStatus.value=DataFetchState.Cached
            //if current week then continue
            if(!isCurrentWeek) {
                // A cached past week with no logs reports NotFound instead of Cached, and no
                // network call is made.
                if(it.logsCount < 1) _dataFlowStatus.value=DataFetchState.NotFound
                return
            }
        }
        // Reached when nothing is cached or the week is the current one.
        initFeedFetchSync()


    }

    /**
     * When set, the request asks for node-level logs of this one key only, and the value is
     * appended to both store keys.
     */
    internal var filteredNodeApp: String? = null
    private suspend fun initFeedFetchSync(){
        val logsService = UserActivityLogServiceGrpc.newBlockingStub(managedChannel())

        val request = UalReadLogsRequest.newBuilder().apply {
            // Throws if placeId is null, so refresh must not run before placeId is set.
            this.placeId = this@ActivityLogViewModel.placeId!!.toString()
            this.week = weekNumber
            this.year = this@ActivityLogViewModel.year
            if(filteredNodeApp != null) {
                this.addFilteredKeys(filteredNodeApp)
                this.nodeLevelLogs = true
            }else {
                this.nodeLevelLogs = false
                // With selected access, the request lists each hub as "hubId:0:0" plus every app
                // key of its nodes. Any other access type sends no filter keys.
                if (MemCache.accessType(this@ActivityLogViewModel.placeId!!) ==
                    AccessType.SELECTED_ACCESS
                ) {
                    MemCache.getHubsByPlaceId(this@ActivityLogViewModel.placeId)
                        .forEach { hub ->
                            this@apply.addFilteredKeys("${hub.hubId.toString()}:0:0")
                            hub.nodes.nodes.forEach { node ->
                                node.apps.forEach { nodeApp ->
                                    this@apply.addFilteredKeys(nodeApp.key)
                                }
                            }
                        }
                }
            }
        }.build()
        Timber.d("request= $request")
        val fetchedLogs = runCatching {
            // The state is chosen from the reply's log count, with a zero count reported as
            // NotFound.
            logsService.withDeadline(Deadline.after(1, TimeUnit.MINUTES)).getLogs(request).also {
                if (it.logsCount == 0)
                    _dataFlowStatus.emit(DataFetchState.NotFound)
                else
                    _dataFlowStatus.emit(DataFetchState.Success)
            }
        }.getOrElse{ex->
            Timber.d(ex)
            _dataFlowStatus.emit(DataFetchState.Error)
            // On a failed call no logs are emitted, so the previous value stays replayed.
            return
        }
        runCatching {
            _logs.emit(fetchedLogs)
            // Recomputed at save time, so the key can differ from the one init read if the week
            // rolled over in between.
            val isCurrentWeek =
                Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) == request.week
            PlaceActivityLogsStore.save(
                App.getInstance(),
                fetchedLogs,
                "pal_${request.placeId}_${request.year}_${request.week}${
                    if (isCurrentWeek) ".tmp" else ""
                }${filteredNodeApp ?: ""}"
            )
        }.onFailure{ex->
            Timber.d(ex)
            // A failed save also reports Error, even though the logs were already emitted.
            _dataFlowStatus.emit(DataFetchState.Error)
        }

    }


    suspend fun nextWeek(){
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR,year)
        calendar.set(Calendar.WEEK_OF_YEAR, weekNumber)
        calendar.set(Calendar.DAY_OF_WEEK,0)
        val moment=Instant.fromEpochMilliseconds(calendar.timeInMillis)
        // Week and year are read back from the shifted time, so stepping across a year boundary
        // updates both.
        calendar.timeInMillis=moment.plus(Duration.days(7)).toEpochMilliseconds()
        weekNumber=calendar.get(Calendar.WEEK_OF_YEAR)
        year = weekYear(calendar)
        _dataFlowStatus.value=DataFetchState.Initializing
        // Clears the shown logs while the new week loads.
        _logs.emit(null)
        init()
    }

    /** The year that the calendar's week belongs to: a late-December week 1 is the next year's. */
    private fun weekYear(calendar: Calendar): Int =
        if (calendar.get(Calendar.WEEK_OF_YEAR) == 1 && calendar.get(Calendar.MONTH) == Calendar.DECEMBER)
            calendar.get(Calendar.YEAR) + 1 else calendar.get(Calendar.YEAR)

    suspend fun prevWeek(){
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR,year)
        calendar.set(Calendar.WEEK_OF_YEAR, weekNumber)
        calendar.set(Calendar.DAY_OF_WEEK,0)
        val moment=Instant.fromEpochMilliseconds(calendar.timeInMillis)
        calendar.timeInMillis=moment.minus(Duration.days(7)).toEpochMilliseconds()
        weekNumber=calendar.get(Calendar.WEEK_OF_YEAR)
        year = weekYear(calendar)
        _dataFlowStatus.value=DataFetchState.Initializing
        _logs.emit(null)
        init()
    }
    /**
     * Skips the store read and always calls the service, then saves the reply over the cached
     * entry.
     */
    fun refresh(){
        GlobalScope.launch(Dispatchers.IO) {
            _dataFlowStatus.emit(DataFetchState.Initializing)
            initFeedFetchSync()
        }
    }


}
