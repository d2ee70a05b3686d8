/*
 * Robolectric tests of the ad and config layer: remote settings read from a JSON file named by a
 * system property, App.onCreate setting up the app-open ad manager from that config, and
 * LocalConfig's daily show count. Remote-config changes go through remoteConfigFile and, where
 * values must be read again, through RemoteConfigInitializer.init. The @After hook returns to
 * defaults so the next test does not see an earlier file.
 */
package p.d.q

import android.content.pm.ApplicationInfo
import android.provider.Settings
import com.google.android.gms.ads.MobileAds
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import p.d.q.data.LocalConfig
import popup.ads.detector.App
import popup.ads.detector.data.RemoteSettings
import remoteconfig.RemoteConfigInitializer
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdLibraryTest {
    /** The manifest's application. */
    private val app = RuntimeEnvironment.getApplication() as App

    /** Points the remote-config stand-in at a file holding [json] (none: defaults only). */
    private fun remoteConfigFile(json: String?) {
        if (json == null) {
            System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        } else {
            // Each call makes a fresh temp file, removed when the JVM exits, so JSON from an
            // earlier call is not read again.
            val file = File.createTempFile("remote-config", ".json").apply { writeText(json); deleteOnExit() }
            System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        }
    }

    private fun remoteConfig(json: String?) {
        remoteConfigFile(json)
        // Init runs after the property is set, so the settings asserted next come from this file
        // or, for null, from defaults.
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
            // The expected difference is paid minus free: 5 − 2 = 3 here, and 7 − 1 = 6 after the
            // file below.
            assertEquals(3L, matchTimeDifference)
            assertTrue(isCloudFunctionEnabled)
            assertFalse(isNoRecordScan || isAhaRatingEnabled || isNewRemoveAdsButton)
        }

        remoteConfig("""{"free_max_match_count": 1, "paid_max_match_count": 7, "enable_cloud_function": false,
            "no_record_scan": true, "aha_rating": true, "new_remove_ads_button": true}""")
        with(RemoteSettings.INSTANCE) {
            assertEquals(1L, getMatchTime(false))
            assertEquals(7L, getMatchTime(true))
            assertEquals(6L, matchTimeDifference)
            assertFalse(isCloudFunctionEnabled)
            assertTrue(isNoRecordScan && isAhaRatingEnabled && isNewRemoveAdsButton)
        }
    }

    @Test
    fun appOnCreateSetsUpTheAppOpenAdManagerAsTheConfigSaysAndNoTestAds() {
        // App says no ads: even a debuggable build with a device id sets up no test device
        val flags = app.applicationInfo.flags
        // The debuggable flag and an Android ID are set so that the empty test-device list below
        // can only come from ads being off in config.
        app.applicationInfo.flags = flags or ApplicationInfo.FLAG_DEBUGGABLE
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // the manager is process-wide and was set up when the test's App started: start from none
        RapidevApp::class.java.getDeclaredField("appOpenAdManager").apply { isAccessible = true }.set(null, null)
        // Only the property is set, without init: App.onCreate is the step expected to read
        // ad_config.
        remoteConfigFile("""{"ad_config": {"app_open_ads_enabled": false}}""")
        app.onCreate()
        // The flags are restored so later code sees the manifest's own value.
        app.applicationInfo.flags = flags
        assertNull(RapidevApp.retrieveAppOpenAdManager())
        assertEquals(emptyList<String>(), MobileAds.getRequestConfiguration().testDeviceIds)

        // With the file cleared, default config lets onCreate create the manager again.
        remoteConfigFile(null)
        app.onCreate()
        assertNotNull(RapidevApp.retrieveAppOpenAdManager())
    }

    @Test
    fun localConfigStartsTheDailyShowCountOverADayAfterTheLastShow() {
        val config = LocalConfig.INSTANCE
        val now = System.currentTimeMillis()
        config.setDailyShowCount(3)
        config.setAppOpenAdsLastShowTime(now - 60 * 60 * 1000L)
        // One hour after the last show, the stored count of 3 still counts for today.
        assertEquals(3L, config.dailyShowCountToday)

        config.setAppOpenAdsLastShowTime(now - 24 * 60 * 60 * 1000L)
        // A full 24 hours later the count reads as 0.
        assertEquals(0L, config.dailyShowCountToday)
        // the count that started over is stored
        config.setAppOpenAdsLastShowTime(now)
        assertEquals(0L, config.dailyShowCountToday)
    }
}
