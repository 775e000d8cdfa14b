/*
 * Logs the lifecycle and view-creation callbacks of a preference screen through Timber with a
 * shared "FragmentLs" prefix, so their order can be followed in debug output. Every override hands
 * off to the PreferenceFragmentCompat implementation, so behaviour is unchanged. Most callbacks
 * log after super returns. The create methods log before it.
 */
package com.solvonor.android.activities

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import androidx.recyclerview.widget.RecyclerView
import timber.log.Timber

/**
 * Stays abstract, so each subclass must still supply onCreatePreferences to build its actual
 * preference screen.
 */
abstract class BasePrefsFragment : PreferenceFragmentCompat() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Timber.d("FragmentLs: onActivityCreated ")
    }

    override fun onAttachFragment(childFragment: Fragment) {
        super.onAttachFragment(childFragment)
        Timber.d("FragmentLs: onAttachFragment ")
    }

    /**
     * onBindPreferences is marked restricted in the preference library, so overriding it needs
     * this lint suppression.
     */
    @SuppressLint("RestrictedApi")
    override fun onBindPreferences() {
        super.onBindPreferences()
        Timber.d("FragmentLs: onBindPrefs ")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("FragmentLs: onCreate ")
    }

    /**
     * Passes straight through without logging, so adapter creation leaves no line in the trace.
     */
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen?): RecyclerView.Adapter<*> {
        return super.onCreateAdapter(preferenceScreen)
    }

    override fun onCreateLayoutManager(): RecyclerView.LayoutManager {
        // Logging before super marks the start of creation, not its completion.
        Timber.d("FragmentLs: onCreateLayoutManager ")
        return super.onCreateLayoutManager()
    }

    override fun onCreateRecyclerView(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): RecyclerView {
        Timber.d("FragmentLs: onCreateRecyclerView ")
        return super.onCreateRecyclerView(inflater, parent, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("FragmentLs: onDestroy ")
    }

    /**
     * Runs only when the fragment is declared in a layout, before onCreate, so this line is
     * missing for fragments added in code.
     */
    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        Timber.d("FragmentLs: onInflate ")
    }

    override fun onPause() {
        super.onPause()
        Timber.d("FragmentLs: onPause ")
    }

}
