package com.solvonor.android.activities

import android.os.Bundle
import android.widget.TextView

import com.norletra.android.R

/**
 * About the app: its name and the version installed.
 */
class AboutUs2Activity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us2)
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        findViewById<TextView>(R.id.about_version).text = getString(R.string.about_version, version)
    }
}
