/*
 * Caches lock controller data per eId in memory, on top of files named "lock<eId>.data". Reads
 * check the map first, and writes update both the map and the file.
 */
package com.solvonor.android.data.db

import com.solvonor.android.App
import com.solvonor.android.data.objects.LockControllerData

import remotes.data.persist.FileStore

object LockDataFileStore : FileStore<LockControllerData>() {
    val map = hashMapOf<String, LockControllerData?>()

    private fun getFileName(eId: String) = "lock$eId.data"

    fun del(eId :String) : Boolean {
        map.remove(eId)
        return delete(App.getInstance(), getFileName(eId))
    }

    fun get(eId: String) : LockControllerData? {
        // containsKey is checked instead of a null value, so a file that read as null is cached
        // and not read again until store or del.
        return if (map.containsKey(eId))
            map[eId]
        else
            get(App.getInstance(), getFileName(eId)).apply {
                map[eId] = this
            }
    }

    fun store(lockData: LockControllerData) {
        map[lockData.eid] = lockData
        save(App.getInstance(), lockData, getFileName(lockData.eid))
    }
}
