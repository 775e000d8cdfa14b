/*
 * Stores a list of launcher entries per customer id in its own file through FileStore's object
 * serialization; get also keeps the last loaded list in appsList.
 */
package remotes.data.persist

import com.solvonor.android.App
import com.solvonor.android.data.objects.AppLauncherInfo
import timber.log.Timber

object AppShortcutsFileStore : FileStore<ArrayList<AppLauncherInfo>>() {
    private var appsList: ArrayList<AppLauncherInfo>? = null

    /**
     * For example, id "c1" maps to "userSettings__c1".
     */
    private fun getFileName(cId: String): String {
        return "userSettings__$cId"
    }

    private var packageNames: String = ""

    fun get(custId: String): ArrayList<AppLauncherInfo>? {
        appsList = super.get(App.getInstance(), getFileName((custId)))
        Timber.d("appsListInfo: --  $appsList ${getFileName(custId)}")
        return appsList
    }

    fun save(custId: String,appsList : ArrayList<AppLauncherInfo>){
        super.save(App.getInstance(), appsList, getFileName((custId)))
    }
}
