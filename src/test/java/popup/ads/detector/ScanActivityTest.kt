/*
 * Runs ScanActivity's match scan under Robolectric against a flagged-package list written to a
 * temp file and named by a system property. It covers the results grid, the daily limit and
 * purchase dialog, the dialogs for a disabled cloud function, a failed call and no match,
 * cancelling, sharing, rescanning and recreation. setUp resets the preferences and database
 * singletons, makes Lottie synchronous and installs three packages, two of them flagged. tearDown
 * closes every started controller and resets the properties, the remote config and the database,
 * so one test's state does not reach the next.
 */
package popup.ads.detector

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.data.PreferencesStore
import app.data.RecordRepository
import com.airbnb.lottie.LottieTask
import com.anjlab.android.iab.v3.BillingProcessor
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import popup.ads.detector.data.AppDatabase
import remoteconfig.RemoteConfigInitializer
import java.io.File
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class ScanActivityTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each read finds the store made after setUp cleared the previous one.
     */
    private val prefs get() = PreferencesStore.getInstance(context)
    private val started = mutableListOf<ActivityController<ScanActivity>>()

    @Before
    fun setUp() {
        // process-wide singletons: fresh for each test's data directory
        PreferencesStore.setInstance(null)
        AppDatabase.setInstance(null)
        LottieTask.EXECUTOR = java.util.concurrent.Executor { it.run() }
        installApp(AD_APP)
        installApp(NOTES)
        installApp(SYSTEM_AD_APP, system = true)
        flag(AD_APP, SYSTEM_AD_APP)
    }

    @After
    fun tearDown() {
        // a live activity would be recreated by a later test's night-mode change
        started.forEach { it.pause().stop().destroy() }
        System.clearProperty(FirebaseFunctions.FLAGGED_FILE_PROPERTY)
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY)
        // Runs after the file property is cleared, so the config is fetched again without a file.
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
        AppDatabase.getInstance()?.close()
    }

    /** The flagged-package list the match function reads. */
    private fun flag(vararg names: String) {
        val file = tmp.newFile()
        // One package name per line.
        file.writeText(names.joinToString("\n"))
        System.setProperty(FirebaseFunctions.FLAGGED_FILE_PROPERTY, file.path)
    }

    private fun start(): ActivityController<ScanActivity> =
        Robolectric.buildActivity(ScanActivity::class.java).setup().also { started += it; idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun ScanActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun ScanActivity.grid(): List<String>? =
        (findViewById<RecyclerView>(R.id.recyclerView).adapter as ScanActivity.AppGridAdapter?)
            ?.getItems()?.map { it.packageName }

    private fun ScanActivity.status() = findViewById<TextView>(R.id.tvStatus).text.toString()

    /** Starts a scan and waits for its dialog, or for the grid when [dialog] is false. */
    private fun ScanActivity.scan(dialog: Boolean = true) {
        val before = ShadowDialog.getLatestDialog()
        click(R.id.btnScan)
        if (dialog) {
            // The latest dialog must be a new one and showing; comparing it with the one from
            // before the click keeps a stale dialog from passing.
            waitUntil { ShadowDialog.getLatestDialog().let { it !== before && it.isShowing } }
        } else {
            // Without a dialog, the scan has finished once the grid becomes visible.
            waitUntil { findViewById<View>(R.id.recyclerView).visibility == View.VISIBLE }
        }
    }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun Dialog.title() = findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString()

    private fun analyticsEvents() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    @Test
    fun scanShowsTheFlaggedInstalledAppsAndCountsOneUse() {
        val activity = start().get()
        activity.scan(dialog = false)
        // the flagged system app is not sent, so only the flagged user app is shown
        assertEquals(listOf(AD_APP), activity.grid())
        assertEquals(activity.getString(R.string.txt_scan_results, 1), activity.status())
        // One scan adds one to the total and stores today's epoch day as the last match date.
        assertEquals(1L, prefs.totalMatchCount)
        assertEquals(LocalDate.now().toEpochDay(), prefs.lastMatchDate)

        // each app of the grid can be uninstalled, or opened in the app settings
        val recycler: RecyclerView = activity.requireViewById(R.id.recyclerView)
        // The holder is created and bound by hand so its buttons can be clicked without a layout
        // pass.
        val holder = recycler.adapter!!.createViewHolder(recycler, 0) as ScanActivity.AppGridViewHolder
        recycler.adapter!!.bindViewHolder(holder, 0)
        holder.binding.btnDelete.performClick()
        val uninstall = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals(AD_APP, uninstall.data!!.schemeSpecificPart)
        holder.itemView.performClick()
        // A click on the row itself opens the app's settings page for the same package.
        assertEquals(AD_APP, shadowOf(activity).nextStartedActivity.data!!.schemeSpecificPart)
    }

    @Test
    fun atTheDailyLimitBuyNowRunsThePurchaseAndNothingIsSentUntilANewDay() {
        // The two calls and today's date put the count at 2, the default free limit asserted in
        // AdLibraryTest, so the next scan hits the limit.
        prefs.setTotalMatchCount(false)
        prefs.setTotalMatchCount(false)
        prefs.setLastMatchDate(LocalDate.now())
        val activity = start().get()
        activity.scan()
        assertEquals(activity.getString(R.string.txt_scan_limited_title), dialog().title())
        // At the limit no progress is shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.pbScanProgress).visibility)

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The failure event marks the end of the purchase attempt; the count stays at 2 and no
        // grid appears.
        waitUntil { "event Purchase action=failed" in analyticsEvents() }
        assertFalse(prefs.isAdsRemoved)
        assertEquals(2L, prefs.totalMatchCount)
        assertNull(activity.grid())

        // on a new day the count starts over
        prefs.setLastMatchDate(LocalDate.now().minusDays(1))
        activity.scan(dialog = false)
        assertEquals(1L, prefs.totalMatchCount)
    }

    @Test
    fun cloudFunctionOffShowsNotAvailable() {
        val config = tmp.newFile()
        config.writeText("{\"enable_cloud_function\": false}")
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.path)
        // Init runs again after the property is set, so the activity reads the disabled flag.
        RemoteConfigInitializer.init(context)
        val activity = start().get()
        activity.scan()
        assertEquals(activity.getString(R.string.txt_scan_not_available_title), dialog().title())
        // A scan refused this way does not count.
        assertEquals(0L, prefs.totalMatchCount)
    }

    @Test
    fun failedCallShowsTheErrorDialogAndStillCounts() {
        // Pointing at a file that does not exist makes the match call fail; the attempt still
        // counts as 1.
        System.setProperty(FirebaseFunctions.FLAGGED_FILE_PROPERTY, File(tmp.root, "missing").path)
        val activity = start().get()
        activity.scan()
        assertEquals(activity.getString(R.string.dlg_scan_error_title), dialog().title())
        assertEquals(1L, prefs.totalMatchCount)
        assertNull(activity.grid())
    }

    @Test
    fun noMatchShowsNoResultWhoseScanAgainSendsTheReport() {
        // Only another package is flagged, so nothing installed matches; the two records give the
        // report one installed line and one not-installed line.
        flag("com.example.other")
        runBlocking(Dispatchers.IO) {
            val records = RecordRepository(AppDatabase.getDatabase(context).recordDao())
            records.addRecord(NOTES)
            records.addRecord("com.example.gone")
        }
        val activity = start().get()
        activity.scan()
        assertEquals(activity.getString(R.string.dlg_scan_no_result), dialog().title())

        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var email: Intent? = null
        // Polls for the email intent and keeps it once the confirm button's work has started it.
        waitUntil { shadowOf(activity).nextStartedActivity?.also { email = it } != null }
        assertEquals(Intent.ACTION_SENDTO, email!!.action)
        val body = email!!.getStringExtra(Intent.EXTRA_TEXT)!!
        for (line in listOf(
            activity.getString(R.string.txt_appversion, "2.7.0"),
            Build.MODEL,
            activity.getString(R.string.txt_is_accessibility_enabled, "false"),
            activity.getString(R.string.txt_is_hovermenu_enabled, "true"),
            "$NOTES - 1.0",
            "com.example.gone - " + activity.getString(R.string.txt_package_not_installed),
        )) assertTrue(line, body.contains(line))
        // installed apps: system ones last, marked with *
        val installed = body.substringAfter(activity.getString(R.string.txt_apps)).lines()
        // Finds the index of the flagged system app among the lines after the apps heading; it
        // must come after the user app, and every non-blank line from it on must end with the
        // system mark.
        val system = installed.indexOfFirst { it.startsWith("$SYSTEM_AD_APP - 1.0 *") }
        assertTrue(system > installed.indexOfFirst { it.startsWith("$AD_APP - 1.0") })
        assertTrue(installed.drop(system).all { it.isBlank() || it.endsWith("*") })
    }

    @Test
    fun stopCancelsTheRunningScan() {
        val activity = start().get()
        activity.click(R.id.btnScan)
        // The second click stops the scan started by the first.
        activity.click(R.id.btnScan)
        // About a second of looper and wall time gives a scan that was not cancelled the chance to
        // finish and show its result.
        repeat(100) { idle(); Thread.sleep(10) }
        assertEquals(activity.getString(R.string.txt_scan_stop), activity.status())
        assertEquals(activity.getString(R.string.txt_scan_now), (activity.findViewById<View>(R.id.btnScan) as TextView).text)
        assertNull(activity.grid())
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(0L, prefs.totalMatchCount)
    }

    @Test
    fun shareAsksForThePurchaseUnlessAdsAreRemoved() {
        val activity = start().get()
        activity.scan(dialog = false)
        // With results shown, the scan button acts as share; without the purchase, a dialog asks
        // for it and nothing is started.
        activity.click(R.id.btnScan)
        assertEquals(activity.getString(R.string.txt_share), dialog().title())
        assertNull(shadowOf(activity).nextStartedActivity)

        dialog().dismiss()
        // Once ads are removed, share starts a chooser directly.
        prefs.setAdsRemoved(true)
        activity.click(R.id.btnScan)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertEquals(Intent.ACTION_SEND, (share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)
    }

    @Test
    fun onceEveryListedAppIsUninstalledTheButtonScansAgain() {
        val controller = start()
        val activity = controller.get()
        activity.scan(dialog = false)
        shadowOf(context.packageManager).deletePackage(AD_APP)
        // Pausing and resuming makes the screen check the listed apps again; with none left, it
        // returns to idle.
        controller.pause().resume()
        idle()
        assertEquals(activity.getString(R.string.txt_scan_idle), activity.status())
        assertEquals(activity.getString(R.string.txt_scan_now), (activity.findViewById<View>(R.id.btnScan) as TextView).text)
        activity.scan()
        assertEquals(activity.getString(R.string.dlg_scan_no_result), dialog().title())
    }

    @Test
    fun resultsSurviveRecreation() {
        val controller = start()
        controller.get().scan(dialog = false)
        // Recreation must keep the grid, its visibility and the status text.
        controller.recreate()
        idle()
        val activity = controller.get()
        assertEquals(listOf(AD_APP), activity.grid())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.recyclerView).visibility)
        assertEquals(activity.getString(R.string.txt_scan_results, 1), activity.status())
    }

    private companion object {
        /**
         * Flagged by setUp along with SYSTEM_AD_APP; NOTES is installed but never flagged.
         */
        const val AD_APP = "com.example.adware.flashlight"
        const val NOTES = "com.example.notes"
        const val SYSTEM_AD_APP = "com.example.adware.system"
    }
}
