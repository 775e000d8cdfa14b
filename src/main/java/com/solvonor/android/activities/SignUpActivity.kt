/*
 * Collects a new user's name, email and password, checks them field by field, and passes them to
 * ServerUtils.signUp. The result comes back later through the onEventMainThread handlers.
 * SignupInternal either opens the hub setup screen or shows the auth message. LoginFailed turns
 * HTTP statuses into prompts. AuthEvent shows a pending-verification dialog. The progress bar and
 * the disabled sign-up button are shared state: signUp sets them, and the failure handlers reset
 * them. The email and password fields can be prefilled from intent extras.
 */
package com.solvonor.android.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText

import com.google.android.material.button.MaterialButton
import com.norletra.android.R
import com.solvonor.android.App
import com.solvonor.android.data.objects.Token
import com.solvonor.android.utils.Events
import com.solvonor.android.utils.ServerUtils
import com.solvonor.android.utils.Utils

import java.net.HttpURLConnection

/**
 * A screen that lets a new user create an account.
 */
class SignUpActivity : BaseActivity()
{

	/**
	 * Each validity getter also sets or clears its field's error text, so reading it changes the
	 * UI. Input is trimmed of every character up to and including the space, which covers control
	 * characters.
	 */
	private val isEmailIdValid: Boolean
		get()
		{
			val isValid: Boolean
			val emailId = findViewById<AutoCompleteTextView>(R.id.emailEditText)
			if (!Utils.isValidEmail(emailId.text.toString().trim { it <= ' ' }))
			{
				isValid = false
				findViewById<AutoCompleteTextView>(R.id.emailEditText).error = "Invalid email address"
			}
			else
			{
				isValid = true
				findViewById<AutoCompleteTextView>(R.id.emailEditText).error = null
			}

			return isValid

		}

	private val isFirstNameValid: Boolean
		get()
		{

			val isValid: Boolean
			val firstName = findViewById<AppCompatEditText>(R.id.firstNameEditText)
			if (TextUtils.isEmpty(firstName.text.toString().trim { it <= ' ' }))
			{
				isValid = false
				findViewById<EditText>(R.id.firstNameEditText).error = "First Name cannot be empty"
			}
			else
			{
				isValid = true
				findViewById<EditText>(R.id.firstNameEditText).error = null
			}

			return isValid
		}

	private val isLastNameValid: Boolean
		get()
		{

			val isValid: Boolean
			val lastName = findViewById<AppCompatEditText>(R.id.lastNameEditText)
			if (TextUtils.isEmpty(lastName.text.toString().trim { it <= ' ' }))
			{
				isValid = false
				findViewById<EditText>(R.id.lastNameEditText).error = "Last Name cannot be empty"
			}
			else
			{
				isValid = true
				findViewById<EditText>(R.id.lastNameEditText).error = null
			}

			return isValid
		}

	/**
	 * An unticked box produces a crouton message rather than an error on the checkbox.
	 */
	private val isTosAccepted: Boolean
		get()

		{
			val tosBox = findViewById<CheckBox>(R.id.agreeToTermsOfService)
			val isChecked = tosBox.isChecked
			if (!isChecked)
			{
				showCrouton("You must agree to eGlu's Terms of Service to be able to use eGlu services.")
			}
			return isChecked

		}

	private val isValid: Boolean
		get()
		{
			val isValid: Boolean
			// The && chain stops at the first failure. With an empty first name, the last name and
			// email errors are not refreshed, and the password and terms checks never run. This
			// getter sets no error text for the password, so an invalid password only blocks
			// submission.
			isValid = isFirstNameValid && isLastNameValid && isEmailIdValid &&
					Utils.isPasswordValid(findViewById<AppCompatEditText>(R.id.passwordEditText).text.toString().trim { it <= ' ' }) &&
					isTosAccepted
			return isValid

		}

	private fun launchAddHubScreen()
	{

		val intent = Intent(this, AddHubActivity::class.java)
		// NEW_TASK together with CLEAR_TASK empties the task, so pressing back from the hub screen
		// cannot return here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
		startActivity(intent)
		finish()

	}

	private fun showAccountExistsPrompt()
	{
		// Choosing yes finishes this screen and returns to the one that launched it. Cancel leaves
		// the form as it was.
		val dialogClickListener = DialogInterface.OnClickListener { dialog, which -> if (which == DialogInterface.BUTTON_POSITIVE) finish() }
		AlertDialog.Builder(this, R.style.MyDialogTheme).setMessage("Account with this email id already exists. Do you want to login instead?").setTitle("Account already exists").setPositiveButton(android.R.string.yes, dialogClickListener).setNegativeButton(android.R.string.cancel, null).create().show()
	}

	private fun showEmailVerificationPendingMsg()
	{
		// Tapping OK always finishes this screen.
		AlertDialog.Builder(this, R.style.MyDialogTheme).setMessage(R.string.email_unverified_msg).setTitle(R.string.email_unverified_title).setPositiveButton(android.R.string.ok) { dialog, which -> finish() }.create().show()
	}

	internal fun close()
	{
		finish()
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_sign_up)
		requestEmailsForAutoFillWithCheck()
		// Either extra may be absent. Passing null to setText leaves the field empty.
		val emailId = intent.getStringExtra("email_id")
		val password = intent.getStringExtra("password")
		findViewById<AutoCompleteTextView>(R.id.emailEditText).setText(emailId)
		findViewById<EditText>(R.id.passwordEditText).setText(password)

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			window.navigationBarColor = resources.getColor(R.color.my_awesome_blue)
		}

		findViewById<ImageView>(R.id.close_btn).setOnClickListener { close() }
		findViewById<MaterialButton>(R.id.signUpButton).setOnClickListener { signUp() }
		findViewById<TextView>(R.id.tosLinkTextView).movementMethod = LinkMovementMethod.getInstance()

	}

	fun onEventMainThread(event: Events.SignupInternal)
	{
		// The outcome is read from the shared auth object, not from the event itself.
		val auth = App.getInstance().auth
		if (auth.isLoggedIn)
		{
			launchAddHubScreen()
		}
		else
		{
			val msg = auth.message
			showCrouton(msg)
			val progressBar = findViewById<ProgressBar>(R.id.progressBar)
			progressBar.visibility = View.GONE
			findViewById<MaterialButton>(R.id.signUpButton).isEnabled = true


		}
	}

	override fun onCreateOptionsMenu(menu: Menu): Boolean
	{
		// Returning false means no options menu is shown.
		return false
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean
	{
		val id = item.itemId

		if (id == R.id.action_settings)
		{
			return true
		}

		return super.onOptionsItemSelected(item)
	}

	internal fun signUp()
	{
		// The validity check runs again on every tap, so field errors refresh each time the button
		// is pressed.
		if (isValid)
		{
			Utils.hideKeyboard(this)
			val progressBar = findViewById<ProgressBar>(R.id.progressBar)
			progressBar.visibility = View.VISIBLE
			// Disabling the button prevents duplicate requests while one is in flight. The
			// LoginFailed handler enables it again.
			findViewById<MaterialButton>(R.id.signUpButton).isEnabled = false
			// Email and names are sent trimmed, but the password is sent exactly as typed, even
			// though validation checked a trimmed copy.
			ServerUtils.signUp(findViewById<AutoCompleteTextView>(R.id.emailEditText).text.toString().trim({ it <= ' ' }), findViewById<AppCompatEditText>(R.id.passwordEditText).text.toString(),
					findViewById<AppCompatEditText>(R.id.firstNameEditText).text.toString().trim({ it <= ' ' }), findViewById<AppCompatEditText>(R.id.lastNameEditText).text.toString().trim({ it <= ' ' }))
		}
	}

	fun onEventMainThread(event: Events.LoginFailed)
	{
		findViewById<MaterialButton>(R.id.signUpButton).isEnabled = true


		val progressBar = findViewById<ProgressBar>(R.id.progressBar)
		progressBar.visibility = View.GONE
		val status = event.status
		// Any other status, for example 500, only hides the progress bar and re-enables the
		// button, with no message.
		when (status)
		{
			HttpURLConnection.HTTP_UNAUTHORIZED -> showCrouton(R.string.invalid_password)
			HttpURLConnection.HTTP_CONFLICT -> showAccountExistsPrompt()
			HttpURLConnection.HTTP_CLIENT_TIMEOUT, HttpURLConnection.HTTP_GATEWAY_TIMEOUT -> showCrouton("Unable to reach server")
		}
	}

	fun onEventMainThread(event: Events.AuthEvent)
	{
		// Every other login state is ignored by this screen.
		if (event.loginState == Token.LoginStates.AWAITING_VERIFICATION)
		{
			showEmailVerificationPendingMsg()
		}
	}
}
