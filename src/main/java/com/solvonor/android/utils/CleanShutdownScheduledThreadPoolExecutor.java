package com.solvonor.android.utils;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * A scheduled pool whose schedules can all be cancelled while it keeps running, so that it can be
 * scheduled anew: clearTasks() cancels every delayed and periodic task that is waiting.
 */
public class CleanShutdownScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {

    public CleanShutdownScheduledThreadPoolExecutor(int corePoolSize) {
        super(corePoolSize);
        setRemoveOnCancelPolicy(true);
    }

    public void clearTasks() {
        for (Runnable task : getQueue().toArray(new Runnable[0])) {
            if (task instanceof Future) {
                ((Future<?>) task).cancel(false);
            }
        }
    }
}
