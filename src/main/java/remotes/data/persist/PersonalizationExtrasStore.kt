/*
 * Holds in pDataMap, by key, the PDataExtras of the current place, and keeps one file per place at
 * "pdata/<placeId>.bin". onPlaceSwitch loads the new place's file into pDataMap on an IO coroutine
 * and posts PersonalizationDataDownloaded. addData and delete rewrite a place's file and change
 * pDataMap only when that place is current. getData reads under the read lock of rwLock, while
 * switches, addData and delete hold its write lock, so a lookup waits for a switch that is in
 * progress.
 */
package remotes.data.persist

import com.solvonor.android.App
import com.solvonor.android.data.objects.PDataExtras
import com.solvonor.android.utils.Events
import de.greenrobot.event.EventBus
import java.io.File
import java.math.BigInteger
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import timber.log.Timber

object PersonalizationExtrasStore : FileStore<List<PDataExtras>>() {

    /**
     * Changed in this object only while the write lock is held, and read by getData under the read
     * lock.
     */
    val pDataMap = HashMap<String, PDataExtras>()
    val rwLock = ReentrantReadWriteLock()
    /**
     * Null until the first switch, so until then addData and delete change only files, never
     * pDataMap.
     */
    var currentPlace: BigInteger? = null

    private fun loadData(placeId: BigInteger) {
        val data = get(App.getInstance(), "pdata/$placeId.bin")
        Timber.d("pData loadData ${placeId} count: ${data?.size}")
        data?.forEach {
            pDataMap[it.key] = it
            Timber.d("pData extras found: ${it.key}")
        }
    }

    /**
     * The write lock is taken here, so this runs alone and waits for readers, addData and
     * delete.
     */
    internal fun onPlaceSwitchSync(newPlaceId: BigInteger) {
        Timber.d("pData onPlaceSwitchSync $newPlaceId")
        val lock = rwLock.writeLock()
        lock.lock()
        Timber.d("pData onPlaceSwitchSync $newPlaceId lock acquired")
        try {
            // Switching again to the same place does nothing: there is no reload and no event.
            if (currentPlace != newPlaceId) {
                currentPlace = newPlaceId
                // Entries from the previous place are cleared first, so keys absent from the new
                // file are not kept.
                pDataMap.clear()
                loadData(newPlaceId)
                EventBus.getDefault().post(Events.PersonalizationDataDownloaded())
                Timber.d("pData onPlaceSwitchSync $newPlaceId loaded and event fired")
            }
        } finally {
            lock.unlock()
            Timber.d("pData onPlaceSwitchSync $newPlaceId lock released ")
        }
    }


    /**
     * Returns at once, so a getData call made right after it may still see the previous place's
     * entries.
     */
    fun onPlaceSwitch(newPlaceId: BigInteger) {
        GlobalScope.launch(Dispatchers.IO) {
            onPlaceSwitchSync(newPlaceId)
        }
    }

    fun addData(placeId: BigInteger, datum: ArrayList<PDataExtras>) {
        Timber.d("pData addData ${datum.size}")
        rwLock.writeLock().withLock {
            // The file is read again rather than taken from pDataMap, which lets data be added for
            // a place that is not current.
            val data = get(App.getInstance(), "pdata/$placeId.bin")?.toMutableList() ?: mutableListOf()

            val newList = ArrayList(data)
            // Entries with a key already in the file are appended, not replaced, so the file keeps
            // both. In pDataMap the later one wins because the list is walked in order.
            newList.addAll(datum)
            if (currentPlace == placeId) {
                newList.forEach {
                    pDataMap[it.key] = it
                }
            }
            save(placeId, newList)
        }
    }

    fun save(placeId: BigInteger, data: List<PDataExtras>) {
        save(App.getInstance(), data, "pdata/$placeId.bin")
    }

    fun getData(key: String): PDataExtras? {
        return rwLock.readLock().withLock { pDataMap[key] }
    }

    fun delete(placeId: BigInteger, key: String?) {
        rwLock.writeLock().withLock {
            // If the read gives null, no file is written, but the key is still removed from
            // pDataMap when the place is current.
            val data = get(App.getInstance(), "pdata/$placeId.bin")?.let {
                val newList = mutableListOf<PDataExtras>()
                it.forEach {
                    if (it.key != key) {
                        newList.add(it)
                    }
                }
                newList
            }

            data?.let {
                save(placeId, data)
            }

            if (currentPlace == placeId) {
                pDataMap.remove(key)
            }
        }
    }

    /**
     * Deletes the pdata folder, which holds the files of every place, without taking the lock, and
     * leaves pDataMap and currentPlace unchanged.
     */
    fun deleteAll() {
        val file = File("${App.getInstance().filesDir.absolutePath}/pdata")
        if (file.exists()) {
            Timber.d("Deleted all PDataExtras ${file.deleteRecursively()}")
        }
    }
}
