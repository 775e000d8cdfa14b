package com.solvonor.android.fragments

import com.norletra.data.DutyCycleResponse

/**
 * Sealed class representing the various states of data fetching.
 */
sealed class DataFetchStatus {
    /**
     * Represents the initial state before any loading starts.
     */
    object Initializing : DataFetchStatus()

    /**
     * Represents successfully fetched duty cycle data.
     */
    data class Success(val response: DutyCycleResponse) : DataFetchStatus()

    /**
     * Represents duty cycle data taken from the cache.
     */
    data class Cached(val response: DutyCycleResponse) : DataFetchStatus()

    /**
     * Represents a state where an error occurred while fetching data.
     */
    object Error : DataFetchStatus()

    /**
     * Represents a state where no data was found.
     */
    object NotFound : DataFetchStatus()
}
