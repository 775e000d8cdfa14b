package com.solvonor.android.activities

import android.content.Intent
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.widget.Button
import android.widget.EditText

import com.norletra.android.R
import com.solvonor.android.data.objects.AccessList
import com.solvonor.android.utils.Utils

import java.math.BigInteger

/**
 * First step of sharing a place: takes the e-mail address or mobile number of the person to
 * invite, then hands a new access list to EditAccessActivity, where what it grants is chosen and
 * saved.
 */
class CreateAccessActivity : BaseLoggedInActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_access)
        findViewById<Button>(R.id.create_access_next).setOnClickListener { next() }
    }

    private fun next() {
        val input = findViewById<EditText>(R.id.emailOrMobileEditText)
        val value = input.text.toString().trim()
        val accessList = AccessList()
        accessList.placeId = intent.getSerializableExtra(EXTRA_PLACE_ID) as BigInteger
        if (Utils.isValidEmail(value)) {
            accessList.emailId = value
        } else if (PhoneNumberUtils.isGlobalPhoneNumber(value)) {
            accessList.mobile = value
        } else {
            input.error = getString(R.string.create_access_invalid)
            return
        }
        val intent = Intent(this, EditAccessActivity::class.java)
        intent.putExtra(EXTRA_ACCESS_LIST, accessList)
        intent.putExtra(EXTRA_PLACE_ID, accessList.placeId)
        startActivity(intent)
        finish()
    }
}
