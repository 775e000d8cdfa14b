package remotes.data.persist

import com.norletra.pb.data.PlaceActivityLogs

/**
 * Keeps a place's activity logs of one week in a file named by the caller.
 */
object PlaceActivityLogsStore : FileStore<PlaceActivityLogs>()
