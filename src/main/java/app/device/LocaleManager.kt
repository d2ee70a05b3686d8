package app.device

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import androidx.appcompat.app.AlertDialog
import app.data.PreferencesStore
import popup.ads.detector.R
import java.util.Locale

/**
 * The app's own choice of language. It is stored as a language tag in
 * PreferencesStore.getCurrentLanguage; an empty tag means the system's language.
 */
object LocaleManager {

    /**
     * [context] with the chosen language; unchanged while the system's language is followed.
     * The chosen locale also becomes the process default and [context]'s own resources take it,
     * so a call after a configuration change puts it back.
     */
    fun wrapContext(context: Context?): Context? {
        if (context == null) {
            return null
        }
        val language = PreferencesStore.getInstance(context).getCurrentLanguage()
        if (language.isEmpty()) {
            return context
        }
        return applyLocale(context, Locale.forLanguageTag(language))
    }

    /** The locale the app shows: the chosen language, else the system's. */
    fun getCurrentLocale(context: Context): Locale {
        val language = PreferencesStore.getInstance(context).getCurrentLanguage()
        return if (language.isEmpty()) systemLocale() else Locale.forLanguageTag(language)
    }

    /** The system's locale (e.g. "en_US"), whatever language the app shows. */
    fun getSystemLocale(context: Context): String {
        return systemLocale().toString()
    }

    /**
     * Lets the user pick the app's language (the first entry follows the system). A new choice is
     * stored and [activityClass] started again, so the new language shows; with [clearTask] the
     * activities below it are closed too. [activity] finishes.
     */
    fun showLanguageDialog(activity: Activity, activityClass: Class<*>, clearTask: Boolean = true) {
        val tags = activity.resources.getStringArray(R.array.language_tags)
        val names = tags.map { tag ->
            if (tag.isEmpty()) {
                activity.getString(R.string.language_system_default)
            } else {
                val locale = Locale.forLanguageTag(tag)
                locale.getDisplayName(locale).replaceFirstChar { it.titlecase(locale) }
            }
        }.toTypedArray()
        val current = PreferencesStore.getInstance(activity).getCurrentLanguage()
        AlertDialog.Builder(activity)
            .setTitle(R.string.language_dialog_title)
            .setSingleChoiceItems(names, tags.indexOf(current)) { dialog, which ->
                dialog.dismiss()
                if (tags[which] != current) {
                    PreferencesStore.getInstance(activity).setCurrentLanguage(tags[which])
                    // The application context keeps its resources: it takes the new language (or
                    // the system's again) at once.
                    applyLocale(activity.applicationContext, getCurrentLocale(activity))
                    restart(activity, activityClass, clearTask)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun restart(activity: Activity, activityClass: Class<*>, clearTask: Boolean) {
        val intent = Intent(activity, activityClass)
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        activity.startActivity(intent)
        activity.finish()
    }

    private fun applyLocale(context: Context, locale: Locale): Context {
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        @Suppress("DEPRECATION")
        context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        return context.createConfigurationContext(configuration)
    }

    private fun systemLocale(): Locale = Resources.getSystem().configuration.locales[0]
}
