/*
 * End-to-end Robolectric tests of MainActivity and App: the record list and its row actions, the
 * empty view, the menu items, the order of the permission snackbars, package-removal broadcasts,
 * the log tree's forwarding and the stored dark mode. Each test gets a fresh database and
 * preferences store from reset. The androidx.startup provider is then set up again so App's
 * initializers run against them. Checks read side effects that the framework records: started
 * intents drained through lastStarted, dialogs through ShadowDialog, and analytics or crash lines
 * logged under their tags.
 */
package popup.ads.detector

import android.Manifest
import android.app.Application
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.data.PreferencesStore
import app.data.RecordEntity
import app.data.RecordRepository
import com.codemybrainsout.ratingdialog.RatingDialog
import logging.Logger
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSettings
import p.d.q.AdManager
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.view.NoRecordView
import timber.log.Timber

/** The main screen's jobs and App's, run through MainActivity and App as the program joins them. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so the database is opened only after reset has cleared the previous test's instance.
     */
    private val repo by lazy { RecordRepository(AppDatabase.getDatabase(app).recordDao()) }

    @Before
    fun reset() {
        AppDatabase.setInstance(null)
        PreferencesStore.setInstance(null)
        // Setting up InitializationProvider runs the androidx.startup initializers declared in the
        // manifest, as a real process start would.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    @After
    fun close() {
        // Closed here because reset only drops the reference; the instance may be null when a test
        // never opened it.
        AppDatabase.getInstance()?.close()
    }

    private fun idle() = ShadowLooper.idleMainLooper()

    /** The last activity started since the previous call (and forgets the others). */
    private fun lastStarted(): Intent? {
        var last: Intent? = null
        // Drains the queue: each pass takes the next started intent and, once none is left,
        // returns the one taken last, or null if there were none.
        while (true) last = shadowOf(app).nextStartedActivity ?: return last
    }

    private fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    private fun MainActivity.list() = findViewById<RecyclerView>(R.id.record_list)

    /**
     * Matches whole log lines under the analytics tag, so the expected text must be exact.
     */
    private fun analyticsLogged(line: String) = ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == line }

    @Test
    fun listShowsStoredRecordsAndActsOnThem() {
        installApp("com.example.adapp", "Ad App")
        io { repo.addRecord("com.example.gone"); repo.addRecord("com.example.adapp") }
        val activity = start()
        val list = activity.list()
        // the uninstalled package's record is dropped from the store and so from the list
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        // The store, and not only the list, must have lost the record of the package that was
        // never installed.
        assertEquals(listOf("com.example.adapp"), io { repo.getAllRecords() }.map { (it as RecordEntity).packageName })
        val row = list.getChildAt(0)
        assertEquals("Ad App", row.findViewById<TextView>(R.id.text_name).text.toString())
        assertTrue(row.findViewById<TextView>(R.id.text_time).text.isNotBlank())

        // Clears the starts made during setup so that the next call sees only the row click's
        // intent.
        lastStarted()
        row.performClick()
        lastStarted()!!.let {
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, it.action)
            assertEquals("package:com.example.adapp", it.dataString)
        }
        row.findViewById<View>(R.id.button_delete).performClick()
        lastStarted()!!.let {
            assertEquals(Intent.ACTION_DELETE, it.action)
            assertEquals("package:com.example.adapp", it.dataString)
        }

        val fab = activity.findViewById<View>(R.id.fab_clear_all)
        assertEquals(View.VISIBLE, fab.visibility)
        // The clear-all dialog is then confirmed; the records stay in the store, marked cleared,
        // as the last assertion checks.
        fab.performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { list.adapter!!.itemCount == 0 }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_record_view).visibility)
        assertEquals(View.GONE, fab.visibility)
        assertTrue(io { repo.getAllRecords() }.all { (it as RecordEntity).isCleared })
    }

    @Test
    fun emptyViewOffersScanAndHowTo() {
        val empty = start().findViewById<NoRecordView>(R.id.no_record_view)
        assertEquals(View.VISIBLE, empty.visibility)
        // Drained so that each button's own intent is the one read next.
        lastStarted()
        empty.binding.btnHowToUse.performClick()
        assertEquals("https://video.example/how-to-use", lastStarted()!!.dataString)
        empty.binding.btnStartScan.performClick()
        assertEquals(ScanActivity::class.java.name, lastStarted()!!.component!!.className)
    }

    @Test
    fun menuItemsDoWhatTheirBranchesSay() {
        ShadowSettings.setCanDrawOverlays(true)
        // Before any activity runs, consent has not been gathered, so ads may not be requested
        // yet.
        assertFalse(AdManager.instance.canRequestAds(app))
        val activity = start()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Drains earlier starts, checks that the item is handled, runs the looper for posted work,
        // then returns the latest intent the item started.
        fun select(id: Int): Intent? {
            lastStarted()
            assertTrue(activity.onOptionsItemSelected(menu.findItem(id)))
            idle()
            return lastStarted()
        }
        var dialog: Dialog? = ShadowDialog.getLatestDialog()
        // Each dialog-opening item must show a dialog other than the last one seen; that dialog is
        // dismissed and remembered so the next item is checked against it.
        fun newDialog(): Dialog = ShadowDialog.getLatestDialog().also {
            assertNotSame(dialog, it)
            assertTrue(it.isShowing)
            it.dismiss()
            dialog = it
        }

        assertEquals(WhitelistActivity::class.java.name, select(R.id.whitelist_apps)!!.component!!.className)
        assertEquals(ScanActivity::class.java.name, select(R.id.troubleshooting)!!.component!!.className)
        assertEquals("https://video.example/how-to-use", select(R.id.how_to_use)!!.dataString)
        assertEquals("https://help.example/faq/index.html", select(R.id.homepage)!!.dataString)
        assertEquals("https://policy.example/privacy", select(R.id.policy)!!.dataString)
        select(R.id.share_with_friends)!!.let {
            assertEquals(Intent.ACTION_CHOOSER, it.action)
            assertEquals(Intent.ACTION_SEND, it.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.action)
        }
        assertEquals("feedback@mail.example", select(R.id.feedback)!!.data!!.schemeSpecificPart)
        // Only the dialog is checked for the languages item, not any started intent.
        select(R.id.languages)
        newDialog()
        select(R.id.rate)
        assertTrue(newDialog() is RatingDialog)
        // consent was gathered at start: ads may be requested and the form can be shown
        assertTrue(AdManager.instance.canRequestAds(activity) && menu.findItem(R.id.action_consent).isVisible)
        select(R.id.action_consent)
        newDialog()

        // the billing stand-in refuses the purchase: ads stay, and so does the item
        select(R.id.remove_ads)
        // The purchase ends with the analytics failure event, so waiting for that line means the
        // billing callback has run.
        waitUntil { analyticsLogged("event Purchase action=failed") }
        assertFalse(PreferencesStore.getInstance(app).isAdsRemoved)
        // The menu is rebuilt so the remove-ads item's visibility is read after the failed
        // purchase.
        activity.invalidateOptionsMenu()
        idle()
        assertTrue(menu.findItem(R.id.remove_ads).isVisible)

        // the hover menu is on by default, so the item offers to switch it off
        while (shadowOf(app).nextStartedService != null) continue
        select(R.id.toggle_floating_icon)
        // Earlier services were drained just before, so this is the first service the item
        // started.
        assertEquals("action_disable", shadowOf(app).nextStartedService.action)

        select(R.id.dark_ui_mode)
        // Both the stored flag and AppCompat's process-wide night mode must change.
        assertTrue(PreferencesStore.getInstance(app).isDarkMode)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }

    private fun snackbarText(root: View): String? {
        // Depth-first search for the snackbar's text view; a subtree that is not visible is
        // skipped whole, so a dismissed snackbar reads as null.
        if (root.visibility != View.VISIBLE) return null
        if (root.id == com.google.android.material.R.id.snackbar_text) return (root as TextView).text.toString()
        if (root is ViewGroup) for (i in 0 until root.childCount) snackbarText(root.getChildAt(i))?.let { return it }
        return null
    }

    @Test
    fun permissionSnackbarsComeInOrder() {
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        fun snackbar() = snackbarText(controller.get().findViewById(R.id.root_layout))
        // The screen starts anew for each next snackbar: Material keeps a snackbar that waits behind a shown
        // one only weakly, so a garbage collection in between would lose it at random.
        fun restarted(): String? {
            controller.pause().stop().destroy()
            idle()
            controller = Robolectric.buildActivity(MainActivity::class.java).setup()
            // One second of looper time lets posted and delayed work, such as showing the
            // snackbar, run.
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            return snackbar()
        }
        idle()
        // The order checked: the overlay prompt first, then the second overlay prompt once the
        // accessibility service is on, then the notification prompt once overlays may be drawn.
        assertEquals(app.getString(R.string.overlay_permission_comfirmation_content), snackbar())
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
            "popup.ads.detector/popup.ads.detector.view.TopAppHoverMenuService")
        assertEquals(app.getString(R.string.overlay_permission_comfirmation_content2), restarted())
        ShadowSettings.setCanDrawOverlays(true)
        assertEquals(app.getString(R.string.enable_notification_permission_ignore), restarted())
        // the screen keeps the notification snackbar and dismisses it on resume once the permission is granted
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Pausing and resuming is what makes the screen check the permission again.
        controller.pause().resume()
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        assertNull(snackbar())
    }

    @Test
    fun fullUninstallReachesMainActivityAndIsLoggedButAnUpdateIsIgnored() {
        installApp("com.example.adapp", "Ad App")
        installApp("com.example.kept", "Kept App")
        io { repo.addRecord("com.example.kept"); repo.addRecord("com.example.adapp") }
        val activity = start()
        val list = activity.list()
        waitUntil { list.adapter!!.itemCount == 2 }
        fun removed(replacing: Boolean) = Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.adapp"))
            .putExtra(Intent.EXTRA_DATA_REMOVED, true).putExtra(Intent.EXTRA_REPLACING, replacing)

        // EXTRA_REPLACING true marks an update: the list keeps both rows and no uninstall is
        // logged.
        app.sendBroadcast(removed(true))
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        assertFalse(analyticsLogged("event Uninstall action=com.example.adapp"))

        // The pending package value set here appears as the action prefix of the second logged
        // event.
        App.setPendingPackage("Main")
        // The package is deleted before the broadcast so that it is really gone when the screen
        // handles the removal.
        shadowOf(app.packageManager).deletePackage("com.example.adapp")
        app.sendBroadcast(removed(false))
        // the removed app's row and record go; the app still installed stays, with the clear-all button
        waitUntil { list.adapter!!.itemCount == 1 && list.childCount == 1 }
        assertEquals("Kept App", list.getChildAt(0).findViewById<TextView>(R.id.text_name).text.toString())
        assertEquals(listOf("com.example.kept"), io { repo.getAllRecords() }.map { (it as RecordEntity).packageName })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fab_clear_all).visibility)
        assertTrue(analyticsLogged("event Uninstall action=com.example.adapp"))
        assertTrue(analyticsLogged("event Main action=uninstalled=com.example.adapp"))
    }

    @Test
    fun logTreeHandsInfoAndUpToCrashlyticsAndRecordsOnlyWarningsAndErrors() {
        ShadowLog.clear()
        // Debug is expected to go nowhere, info lines to be forwarded with a level letter and tag
        // prefix, and warnings and errors to be recorded with their throwables.
        Logger.d("debug line")
        Logger.i("info line")
        Timber.i(IllegalStateException("info"), "info with throwable")
        Timber.w(IllegalStateException("warn"))
        Logger.e(IllegalStateException("error"))
        val logs = ShadowLog.getLogsForTag("FirebaseCrashlytics")
        val lines = logs.filter { it.type == Log.INFO }.map { it.msg }
        assertTrue(lines.contains("I/PopupAdsDetector: info line"))
        assertFalse(lines.any { it.contains("debug line") })
        // distinct() allows a throwable to be logged more than once; the info-level throwable must
        // not appear among the recorded ones.
        assertEquals(listOf("warn", "error"), logs.filter { it.type == Log.WARN }.map { it.throwable.message }.distinct())
    }

    @Test
    fun storedDarkModeIsAppliedAtStart() {
        PreferencesStore.getInstance(app).setDarkMode(true)
        // onCreate runs again after the preference is stored, so the start-up path applies it.
        app.onCreate()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
    }
}
