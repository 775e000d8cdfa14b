package com.solvonor.android.activities

import android.nfc.Tag
import android.os.Bundle

import com.norletra.android.R
import com.solvonor.android.data.objects.Scene

/**
 * Creates or edits a scene: hosts AmendSceneActivityFragment with the scene given under
 * "other_data", or a new scene when there is none.
 */
class AmendSceneActivity : BaseLoggedInActivity() {

    private val fragment: AmendSceneActivityFragment?
        get() = supportFragmentManager.findFragmentById(R.id.container) as AmendSceneActivityFragment?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_amend_scene)
        if (savedInstanceState == null) {
            val scene = intent.getSerializableExtra("other_data") as Scene?
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, AmendSceneActivityFragment.newInstance(scene)).commit()
        }
    }

    override fun canNavigateBack(): Boolean {
        return fragment?.canNavigateBack() ?: true
    }

    override fun onNfcReady(tag: Tag) {
        fragment?.onNfcReady(tag)
    }
}
