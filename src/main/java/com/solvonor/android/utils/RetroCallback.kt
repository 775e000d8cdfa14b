package com.solvonor.android.utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

// -1 after a failed call, 0 before any call
var httpSuccessTs: Long = 0L

interface RetroCallback<T> : Callback<T> {
    override fun onFailure(call: Call<T>, t: Throwable) {
        // set a -ve value to denote failure
        httpSuccessTs = -1L
    }
    override fun onResponse(call: Call<T>, response: Response<T>) {
        // this method is triggered even if http internal error (404, 500 etc)
        // so ensure you've added the error handling for http codes elsewhere (BaseFragment.onResponse?)
        httpSuccessTs = System.currentTimeMillis()
        // Holds the wall-clock millisecond time of the last HTTP response of any status code.
        Timber.d("http call successful at ${httpSuccessTs}")
    }
}
