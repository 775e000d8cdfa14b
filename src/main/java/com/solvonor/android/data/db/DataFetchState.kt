/*
 * Sealed set of singleton states that mark the outcome of a data fetch.
 */
package com.solvonor.android.data.db

sealed class DataFetchState {
    object Initializing: DataFetchState()
    object Success : DataFetchState()
    object Cached : DataFetchState()
    object Error : DataFetchState()
    object NotFound : DataFetchState()
}
