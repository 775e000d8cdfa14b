package com.solvonor.android.activities

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the language the user chose for the app (a BCP 47 tag, stored when its language split
 * finished installing) and gives contexts configured for it. Until one is chosen, contexts keep
 * the device language.
 */
object LanguageHelper {

    private const val PREFS_NAME = "language"
    private const val KEY_LANGUAGE_TAG = "language_tag"

    private var prefs: SharedPreferences? = null

    /**
     * Called by the Application before anything asks for a configured context.
     */
    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getLanguageConfigurationContext(context: Context): Context {
        val languageTag = prefs?.getString(KEY_LANGUAGE_TAG, null) ?: return context
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(languageTag))
        return context.createConfigurationContext(configuration)
    }

    fun setLanguage(languageTag: String) {
        prefs?.edit()?.putString(KEY_LANGUAGE_TAG, languageTag)?.apply()
    }
}
