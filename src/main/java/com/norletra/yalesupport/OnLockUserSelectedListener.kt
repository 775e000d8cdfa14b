/*
 * Callback that receives the chosen lock user, or null when the choice is cleared.
 */
package com.norletra.yalesupport

import com.solvonor.android.data.objects.LockUser

interface OnLockUserSelectedListener {
    fun onUserSelected(user: LockUser?)
}
