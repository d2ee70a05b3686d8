package app.device

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The app's one analytics facade. An event is a category (the screen or feature, e.g.
 * "MainActivity") and an action within it (e.g. "share"); each is handed on to Firebase Analytics
 * as an event named after the category with the action as its "action" parameter.
 */
class Analytics private constructor(private val firebaseAnalytics: FirebaseAnalytics) {

    companion object Instance {
        @Volatile
        private var instance: Analytics? = null

        /** The one instance of the process; only the application context is kept. */
        @JvmStatic
        fun getInstance(context: Context): Analytics {
            return instance ?: synchronized(this) {
                instance ?: Analytics(FirebaseAnalytics.getInstance(context.applicationContext)).also {
                    instance = it
                }
            }
        }
    }

    fun logEvent(category: String, action: String) {
        val params = Bundle()
        params.putString("action", action)
        firebaseAnalytics.logEvent(category, params)
    }

    /**
     * Reports that [removedPackage] was uninstalled after the user left the app from the place
     * tagged [pendingPackage] (e.g. "Scan").
     */
    fun trackPending(pendingPackage: String, removedPackage: String) {
        logEvent(pendingPackage, "uninstalled=$removedPackage")
    }

    fun logOnboardingStart() {
        logEvent("Onboarding", "start")
    }

    fun logOnboardingDone() {
        logEvent("Onboarding", "done")
    }

    fun setUserLanguage(language: String) {
        firebaseAnalytics.setUserProperty("language", language)
    }

    /** Events are handed on as they are logged, so nothing is held back here to be sent. */
    fun flush() {
    }
}
