package com.solvonor.android.utils

/**
 * The class/object after passing through the below init-load-refresh-destroy sequence cycle will not be used again (but GC'd) and for that we restrict user to only use this one stump by instantiating the object and then just call init and then load(). After a stage when user no longer wishes to refresh using load(), user should call destroy to mark overall completion. In case it needs more data again, user initiates it all over again by calling init and this time we permit that and we can't restrict user here to just call init() a single time. so here it is more like money transaction, init, exec and destroy. If any such needs arrives, again, it is like money txn again as long as you destroy().
 */
interface DynamicModule {
    /** Feed Me without care */
    fun init(any: Any?, other: Any?)
    /** For an already init deal, but refresh != load */
    fun refresh()
    /** In case user wants to go again with a new set of arguments */
    fun load(any: Any?)
    /**
     * Ends a cycle; init may be called again afterwards to start a new cycle.
     */
    fun destroy()
}
