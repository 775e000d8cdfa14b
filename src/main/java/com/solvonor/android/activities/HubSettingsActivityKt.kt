/*
 * Returns the possible status whose id equals the current status. Null ids never match, and no
 * match gives null.
 */
package com.solvonor.android.activities

import com.solvonor.android.data.objects.NodeApp
import com.solvonor.android.data.objects.Status

internal fun NodeApp.status(): Status? {
    return this.possibleStatus.find {
        it.id?.equals(this.appStatus.currentStatus)
            ?: false
    }
}
