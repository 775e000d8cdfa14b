package com.solvonor.android.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A thread pool whose waiting tasks can be dropped while it keeps running: clear() leaves the
 * tasks that already run to finish and discards the queued ones.
 */
public class CleanShutdownThreadpoolExecutor extends ThreadPoolExecutor {

    public CleanShutdownThreadpoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
                                           TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void clear() {
        getQueue().clear();
    }
}
