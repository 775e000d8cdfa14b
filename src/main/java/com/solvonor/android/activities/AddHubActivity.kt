package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.fragments.AddHubFragment

/**
 * Invites the user to add a hub to the selected place; opened after an account is created. A new
 * account without a mobile number first gives its details (CustInfoCaptureActivity), which comes
 * back here.
 */
class AddHubActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_hub)
        if (savedInstanceState == null) {
            val fragment = AddHubFragment.newInstance(HomeActivity.currentPlace()?.id)
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
            if (isTaskRoot && App.getInstance().user_2?.mobile.isNullOrEmpty()) {
                startActivity(Intent(this, CustInfoCaptureActivity::class.java))
            }
        }
    }

    override fun onBackPressed() {
        // Opened as the only screen of its task after sign-up: leaving goes to the home screen.
        if (isTaskRoot) {
            startActivity(Intent(this, HomeActivity::class.java))
        }
        super.onBackPressed()
    }
}
