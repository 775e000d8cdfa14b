/*
 * Loads a duty-cycle graph for one node app and one week of a year and publishes the outcome as a
 * StateFlow of DataFetchStatus. Setting app, calling refetchData, and each week change made by
 * nextWeek or prevWeek start init. init cancels any earlier load, shows a cached copy first, and
 * then asks the server through gRPC, storing the fresh answer back on disk. Cache files sit under
 * the app files directory, keyed by week number and app key, so app, weekNumber and year must be
 * set before a load runs.
 */
package com.solvonor.android.fragments

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.norletra.data.AppSettingServiceGrpc
import com.norletra.data.DutyCycleRequest
import com.norletra.data.DutyCycleResponse
import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.utils.MemCache
import com.solvonor.android.utils.managedChannel
import io.grpc.Status
import io.grpc.StatusRuntimeException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.nio.channels.FileLock
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import timber.log.Timber

@ExperimentalCoroutinesApi
class DutyCycleViewModel : ViewModel(){

    /**
     * Assigning an app starts a load at once, using the weekNumber and year in place at that
     * moment.
     */
    var app: NodeApp? = null
        set(value) {
            field = value
            init()
        }

    /**
     * Starts at today's week of year and is changed only together with year, by nextWeek and
     * prevWeek.
     */
    var weekNumber = Calendar.getInstance()[Calendar.WEEK_OF_YEAR]

    private val _dataFlowStatus = MutableStateFlow<DataFetchStatus>(DataFetchStatus.Initializing)

    /**
     * Kept so that a newer init can cancel the load that is still running.
     */
    private var loadJob: Job? = null

    val dataFetchStatus: StateFlow<DataFetchStatus> = _dataFlowStatus
    var year = Calendar.getInstance().get(Calendar.YEAR)

    /**
     * Example path: for week 12 and app key K, the file is dutycycles/week12/K under filesDir. A
     * missing file raises NotCachedException, which init treats as a plain cache miss.
     */
    private fun readFromCache(): DutyCycleResponse {
        val cacheDir = App.getInstance().filesDir.absolutePath
        val cacheFileName = "$cacheDir/dutycycles/week$weekNumber/${app!!.key}"
        val file = File(cacheFileName)
        if (!file.exists()) {
            throw NotCachedException()
        }
        val modified = Calendar.getInstance().apply { timeInMillis = file.lastModified() }
        // The path holds no year, so a file written in another calendar year for the same week
        // number counts as absent.
        if (modified[Calendar.YEAR] != year) {
            throw NotCachedException()
        }
        val fileInputStream = FileInputStream(file)
        val dutyCycleResponse = fileInputStream.use { DutyCycleResponse.parseFrom(it) }
        return dutyCycleResponse
    }

    /**
     * Writes to the same path that readFromCache reads, creating the week directory first.
     */
    private fun storeIntoCache(response: DutyCycleResponse) {
        val cacheDir = App.getInstance().filesDir.absolutePath
        val cacheFileName = "$cacheDir/dutycycles/week$weekNumber/${app!!.key}"
        val file = File(cacheFileName)
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        val outputStream = FileOutputStream(file)
        outputStream.use {
            // An exclusive lock on the file channel is held for the write and is released in
            // finally even if writeTo throws.
            val fileLock: FileLock =
                outputStream.channel.lock()
            try {
                response.writeTo(outputStream)
            } finally {
                fileLock.release()
            }
        }
    }

    fun init() {

        loadJob?.cancel()
        // Uses the IO dispatcher because both the file read and the blocking gRPC stub block the
        // thread.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            val currentWeekNumber = Calendar.getInstance()[Calendar.WEEK_OF_YEAR]

            try {
                val dutyCycleResponse = readFromCache()
                // After each blocking step the coroutine checks isActive, so a load cancelled by a
                // newer init cannot overwrite the newer status.
                if (!isActive) return@launch
                _dataFlowStatus.value = DataFetchStatus.Cached(dutyCycleResponse)
            } catch (ne: NotCachedException) {
                Timber.d("Not found in cache")
            } catch (e: Exception) {
                // A read failure other than a miss, such as an unparsable file, is only logged,
                // and the load goes on to the network step.
                Timber.w(e)
            }

            // don't refetch a week other than the current one if it is already cached
            if (currentWeekNumber != weekNumber && _dataFlowStatus.value is DataFetchStatus.Cached) {
                return@launch
            }

            // For the current week the server is asked even after a cache hit, so Cached is
            // followed by Success with fresh data.
            try {
                val dutyCycleResponse = initFetch()
                if (!isActive) return@launch
                _dataFlowStatus.value = DataFetchStatus.Success(dutyCycleResponse)
                // A failed store is only logged; the Success status already set stays.
                try {
                    storeIntoCache(dutyCycleResponse)
                } catch (e: Exception) {
                    Timber.w(e)
                }
            } catch (sre: StatusRuntimeException) {
                if (!isActive) return@launch
                // A gRPC NOT_FOUND becomes NotFound, and every other status code becomes Error.
                if (sre.getStatus().code == Status.NOT_FOUND.code) {
                    _dataFlowStatus.value = DataFetchStatus.NotFound
                } else {
                    _dataFlowStatus.value = DataFetchStatus.Error
                }

            } catch (t: Throwable) {
                Timber.w(t)
                if (!isActive) return@launch
                _dataFlowStatus.value = DataFetchStatus.Error
            }

        }

    }

    /**
     * Builds the request from weekNumber, year and the app's identifiers and calls a blocking
     * stub, so it blocks its thread even though it is a suspend function. A StatusRuntimeException
     * from the call reaches init. The place id is empty when the hub is not in MemCache or has no
     * placeId.
     */
    suspend fun initFetch(): DutyCycleResponse {
        val calendar = Calendar.getInstance()

        calendar[Calendar.WEEK_OF_YEAR] = weekNumber
        calendar[Calendar.DAY_OF_WEEK] = Calendar.SUNDAY

        val weekStartInMillis: Long = calendar.timeInMillis + TimeUnit.DAYS.toMillis(
            7
        )
        Calendar.getInstance().timeInMillis = weekStartInMillis

        val dutyCycleRequest =
            DutyCycleRequest.newBuilder().setWeekNumber(weekNumber).setYear(year)
                .setEid(app!!.getNodeId()).setBitmask(app!!.getBitMask().toInt())
                .setShiftBy(app!!.getShiftBy().toInt()).setEventId(1).setHubId(app!!.hubId).setPlaceId(
                    MemCache.getHub(app!!.hubId)?.placeId?.toString() ?: "")
                .setNodeShortAddress(app!!.nodeShortId).build()

        Timber.d("dutyCycleRequest: $dutyCycleRequest")


        val dutyCycleResponse: DutyCycleResponse = AppSettingServiceGrpc
            .newBlockingStub(managedChannel())
            .getDutyCycleGraph(dutyCycleRequest)

        Timber.d("dutyCycleResponse: $dutyCycleResponse")

        return dutyCycleResponse
    }

    fun nextWeek() {
        val currentWeekNumber = Calendar.getInstance()[Calendar.WEEK_OF_YEAR]
        // Stops at the current week: forward paging is allowed only while the shown week is behind
        // it. After the last week of an earlier year comes week 1 of the next.
        if (year < Calendar.getInstance()[Calendar.YEAR] || currentWeekNumber > weekNumber) {
            weekNumber++
            if (weekNumber > weeksOf(year)) {
                year++
                weekNumber = 1
            }
            // Resetting to Initializing matters because init skips the server for a past week
            // whenever the status is Cached; a Cached status left over from the previous week
            // would otherwise end the new load early.
            _dataFlowStatus.value = DataFetchStatus.Initializing
            init()
        }
    }

    /**
     * Unlike nextWeek, there is no lower bound on how far back this goes.
     */
    fun prevWeek() {
        // Before week 1 comes the last week of the year before.
        weekNumber--
        if (weekNumber < 1) {
            year--
            weekNumber = weeksOf(year)
        }
        _dataFlowStatus.value = DataFetchStatus.Initializing
        init()
    }

    /**
     * Reloads the shown week without resetting the status, so for a week other than the current
     * one a cache hit ends the load without a server call.
     */
    fun refetchData() {
        init()
    }

    /**
     * Takes today's calendar with only the year changed and reads the actual maximum WEEK_OF_YEAR,
     * so the count follows the default Calendar week settings.
     */
    private fun weeksOf(year: Int) = Calendar.getInstance().apply { set(Calendar.YEAR, year) }.getActualMaximum(Calendar.WEEK_OF_YEAR)
}
