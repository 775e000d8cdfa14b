package com.solvonor.android.fragments

/**
 * The duty cycle of the requested week is not in the on-device cache.
 */
class NotCachedException : Exception()
