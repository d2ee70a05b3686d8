package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import listener.OnConsentGatheringCompleteListener

/**
 * Gathers the user's consent to ads through the User Messaging Platform: updates the consent
 * information, shows the consent form where it is required, and tells whether ads may be
 * requested.
 */
class ConsentManager private constructor(context: Context) {

    private val appContext: Context = context.applicationContext
    private val consentInformation: ConsentInformation =
        UserMessagingPlatform.getConsentInformation(appContext)

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    fun isConsentFormAvailable(): Boolean = consentInformation.isConsentFormAvailable

    /**
     * The listener is called once: with null when consent is known (after the form where one was
     * needed), or with the error of the update or the form.
     */
    fun gatherConsent(
        activity: Activity,
        debugGeography: Int,
        listener: OnConsentGatheringCompleteListener
    ) {
        val parameters = ConsentRequestParameters.Builder()
            .setConsentDebugSettings(
                ConsentDebugSettings.Builder(activity).setDebugGeography(debugGeography).build()
            )
            .build()
        consentInformation.requestConsentInfoUpdate(activity, parameters, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { formError ->
                listener.onConsentGatheringComplete(formError)
            }
        }, { requestError ->
            listener.onConsentGatheringComplete(requestError)
        })
    }

    fun showConsentForm(activity: Activity, listener: ConsentForm.OnConsentFormDismissedListener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener)
    }

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        /** One manager per application; a new application (as in tests) gets a new one. */
        fun getInstance(context: Context): ConsentManager {
            val current = instance
            if (current != null && current.appContext === context.applicationContext) return current
            return synchronized(this) {
                instance?.takeIf { it.appContext === context.applicationContext }
                    ?: ConsentManager(context).also { instance = it }
            }
        }
    }
}
