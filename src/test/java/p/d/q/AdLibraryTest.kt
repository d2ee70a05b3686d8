package p.d.q

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import ads.AppOpenAdManager
import com.google.android.gms.ads.MobileAds
import com.google.android.ump.FormError
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import p.d.q.data.LocalConfig
import p.d.q.data.RemoteConfig
import popup.ads.detector.data.RemoteSettings
import remoteconfig.RemoteConfigInitializer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = TestRapidevApp::class)
class AdLibraryTest {
    private val app = RuntimeEnvironment.getApplication() as TestRapidevApp

    /** Points the remote-config stand-in at a file holding [json] (none: defaults only). */
    private fun remoteConfigFile(json: String?) {
        if (json == null) {
            System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        } else {
            val file = File.createTempFile("remote-config", ".json").apply { writeText(json); deleteOnExit() }
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        }
    }

    private fun remoteConfig(json: String?) {
        remoteConfigFile(json)
        RemoteConfigInitializer.init(app)
    }

    @After
    fun clearRemoteConfig() = remoteConfig(null)

    @Test
    fun remoteSettingsAnswerTheirDefaultsAndTheRemoteConfigFile() {
        remoteConfig(null)
        with(RemoteSettings.INSTANCE) {
            assertEquals(2L, getMatchTime(false))
            assertEquals(5L, getMatchTime(true))
            assertEquals(3L, matchTimeDifference)
            assertTrue(isCloudFunctionEnabled)
            assertFalse(isNoRecordScan || isAhaRatingEnabled || isNewRemoveAdsButton)
        }

        // a value of the wrong type keeps its default
        remoteConfig("""{"free_max_match_count": 1, "paid_max_match_count": "many", "enable_cloud_function": false,
            "no_record_scan": true, "aha_rating": "yes", "new_remove_ads_button": 1}""")
        with(RemoteSettings.INSTANCE) {
            assertEquals(1L, getMatchTime(false))
            assertEquals(5L, getMatchTime(true))
            assertEquals(4L, matchTimeDifference)
            assertFalse(isCloudFunctionEnabled)
            assertTrue(isNoRecordScan && isAhaRatingEnabled && isNewRemoveAdsButton)
        }
    }

    @Test
    fun onCreateSetsUpTheAppOpenAdManagerAsTheAdConfigSays() {
        // the manager is process-wide: start from none
        RapidevApp::class.java.getDeclaredField("appOpenAdManager").apply { isAccessible = true }.set(null, null)
        remoteConfigFile("""{"ad_config": {"app_open_ads_enabled": false}}""")
        app.onCreate()
        assertNull(RapidevApp.retrieveAppOpenAdManager())
        // the fields the remote ad config leaves out keep the app's defaults
        assertEquals(3L, RemoteConfig.INSTANCE.adConfig.appOpenAdsDailyLimit)
        // the build is not debuggable, so only the app's own test device id is set
        assertEquals(listOf("TEST-DEVICE"), MobileAds.getRequestConfiguration().testDeviceIds)

        remoteConfigFile(null)
        app.onCreate()
        assertNotNull(RapidevApp.retrieveAppOpenAdManager())
    }

    @Test
    fun localConfigKeepsItsValuesAndStartsTheDailyCountOverAfterADay() {
        val config = LocalConfig.INSTANCE
        val now = System.currentTimeMillis()
        config.setDailyShowCount(3)
        config.setAppOpenAdsLastShowTime(now - 60 * 60 * 1000L)
        assertEquals(3L, config.dailyShowCountToday)
        // the default daily limit is 3
        assertFalse(AppOpenAdManager().canShowAd())

        config.setAppOpenAdsLastShowTime(now - 24 * 60 * 60 * 1000L)
        assertEquals(0L, config.dailyShowCountToday)
        config.setAppOpenAdsLastShowTime(now)
        assertEquals(0L, config.dailyShowCountToday)
        assertTrue(AppOpenAdManager().canShowAd())

        assertTrue(AdManager.instance.isKeyNotStored("com.example.game"))
        config.putString("com.example.game", "com.example.game")
        assertFalse(AdManager.instance.isKeyNotStored("com.example.game"))
        assertFalse(config.isRemoveAds || config.isPurchased)
    }

    @Test
    fun consentGatheringCallsBackLetsAdsBeRequestedAndTheFormShows() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertFalse(AdManager.instance.canRequestAds(activity))
        var gathered: Array<FormError?>? = null
        AdManager.instance.gatherConsent(activity) { gathered = arrayOf(it) }
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(gathered!!.single())
        assertTrue(AdManager.instance.canRequestAds(activity))
        assertTrue(AdManager.instance.isConsentFormAvailable(activity))

        var dismissed = false
        AdManager.instance.showConsentForm(activity) { dismissed = it == null }
        val form = ShadowDialog.getLatestDialog() as AlertDialog
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dismissed)
    }
}
