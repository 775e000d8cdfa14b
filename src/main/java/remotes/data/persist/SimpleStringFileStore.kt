package remotes.data.persist

import com.solvonor.android.App

/**
 * Keeps strings that must outlive the process, one file per key under "strings/".
 */
object SimpleStringFileStore : FileStore<String>() {

    private fun fileName(key: String): String {
        return "strings/$key"
    }

    fun storeString(key: String, value: String?) {
        if (value == null) remove(key) else save(App.getInstance(), value, fileName(key))
    }

    fun getString(key: String): String? {
        return get(App.getInstance(), fileName(key))
    }

    fun remove(key: String) {
        delete(App.getInstance(), fileName(key))
    }
}
