/*
 * Keeps NodeMetaData entries by key in the cached map, which FileStore persists to the
 * "node_meta_data" file. get reloads the map from disk, and save merges entries into cached and
 * writes whatever cached then holds.
 */
package remotes.data.persist

import com.solvonor.android.App
import com.solvonor.android.data.objects.NodeMetaData
import java.io.FileNotFoundException
import java.util.concurrent.ConcurrentHashMap
import kotlin.concurrent.thread

object NodeMetaDataStore : FileStore<ConcurrentHashMap<String, NodeMetaData>>() {

    var cached = ConcurrentHashMap<String, NodeMetaData>()

    @Throws(FileNotFoundException::class)
    fun get(): ConcurrentHashMap<String, NodeMetaData> {
        // If the read gives null, cached becomes a new empty map and entries held only in memory
        // are dropped.
        cached = get(App.getInstance(), "node_meta_data") ?: ConcurrentHashMap()
        return cached
    }

    fun save(vararg data: NodeMetaData) {
        data.forEach {
            cached[it.key] = it
        }
        // The write runs on a new thread, so save returns before the file is written.
        thread {
            save(App.getInstance(), cached, "node_meta_data")
        }
    }
}
