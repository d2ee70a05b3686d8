/*
 * Robolectric tests that drive SupplyService through start commands and check what it does with
 * them: the foreground notification's texts and buttons, the hover-menu flag kept in
 * PreferencesStore, the local icon-status broadcasts, the intents it hands to
 * TopAppHoverMenuService, and how it handles package removals. Each step builds and starts a new
 * service with an intent through start. shown then inflates that service's last foreground
 * notification view so its texts and visibilities can be read. setUp resets the monitoring statics
 * and counts broadcasts before any test step runs. startedServices empties the queue of
 * started-service intents as it reads it, so each call sees only the starts made since the
 * previous one.
 */
package popup.ads.detector

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.data.PreferencesStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import popup.ads.detector.view.TopAppHoverMenuService

@RunWith(RobolectricTestRunner::class)
class SupplyServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Counts the broadcasts received since setUp. JUnit makes a new instance for each test method,
     * so the count starts at zero in every test.
     */
    private var iconStatusBroadcasts = 0

    @Before
    fun setUp() {
        // The reset runs before the receiver is registered and before any service starts, so no
        // stored hover flag or current package carries over from an earlier test.
        resetMonitoringState()
        // The receiver is registered with LocalBroadcastManager, so only local broadcasts are
        // counted; a broadcast sent through the application context would not raise the count.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                iconStatusBroadcasts++
            }
        }, IntentFilter("ACTION_UPDATE_FLOATING_ICON_STATUS"))
    }

    /**
     * Passes flags 0 and start id 1 to startCommand. Each call builds a new service and runs its
     * onCreate again; the returned instance is what the shadow checks read.
     */
    private fun start(intent: Intent): SupplyService =
        Robolectric.buildService(SupplyService::class.java, intent).create().startCommand(0, 1).get()

    /** The foreground notification as the status bar shows it. */
    private fun shown(service: SupplyService): View =
        shadowOf(service).lastForegroundNotification.contentView.apply(app, FrameLayout(app))

    /**
     * Reads the text of the view with the given id inside the inflated notification.
     */
    private fun View.text(id: Int) = (findViewById<TextView>(id)).text.toString()
    /**
     * Both GONE and INVISIBLE count as not visible.
     */
    private fun View.visible(id: Int) = findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun missingAccessibilityOrNotificationPermissionIsShownWithoutButtons() {
        // the state extra is ignored in these branches: the stored state (on by default) stays
        val intent = Intent(app, SupplyService::class.java).putExtra("isHoverMenuEnabled", false)
        // This start comes before allowHoverMenu, so the accessibility service is not yet enabled.
        val noAccessibility = shown(start(intent))
        assertEquals(app.getString(R.string.text_enable_accessibility_to_use_hover_menu), noAccessibility.text(R.id.top_app_hover_menu_main))
        assertEquals(app.getString(R.string.app_name), noAccessibility.text(R.id.top_app_hover_menu_service_name))
        assertFalse(noAccessibility.visible(R.id.clickEnable) || noAccessibility.visible(R.id.clickDisable))

        // allowHoverMenu also grants POST_NOTIFICATIONS; the next line denies it again, so only
        // the accessibility service stays enabled.
        allowHoverMenu()
        shadowOf(app).denyPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        val noNotifications = shown(start(intent))
        assertEquals(app.getString(R.string.text_enable_notification_to_use_hover_menu), noNotifications.text(R.id.top_app_hover_menu_main))
        assertFalse(noNotifications.visible(R.id.clickEnable) || noNotifications.visible(R.id.clickDisable))
        // The extra asked for false, yet the stored flag is still true.
        assertTrue(PreferencesStore.getInstance(app).isHoverMenuEnabled)
        // Neither branch sends an icon-status broadcast.
        assertEquals(0, iconStatusBroadcasts)
    }

    @Test
    fun hoverStateIsStoredBroadcastAndShownAndHoverOffStopsTheService() {
        allowHoverMenu()
        val on = start(Intent(app, SupplyService::class.java).putExtra("isHoverMenuEnabled", true))
        // Idles the main looper so work the service posted there runs before the broadcasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(PreferencesStore.getInstance(app).isHoverMenuEnabled)
        assertEquals(1, iconStatusBroadcasts)
        assertEquals(app.getString(R.string.label_hover_menu_show), shown(on).text(R.id.top_app_hover_menu_main))
        // With hover on, only the disable button is shown.
        assertTrue(shown(on).visible(R.id.clickDisable) && !shown(on).visible(R.id.clickEnable))
        assertFalse(shadowOf(on).isStoppedBySelf)

        // hover on: a package change is handed to the hover menu
        startedServices()
        // The queue was emptied just before, so the single() below sees only the start caused by
        // this package change; it fails if there is none or more than one.
        start(Intent(app, SupplyService::class.java).putExtra("packageName", "com.ads.popup"))
        val show = startedServices().single()
        assertEquals(TopAppHoverMenuService::class.java.name, show.component?.className)
        assertEquals("action_show", show.action)
        assertEquals("com.ads.popup", show.getStringExtra("packageName"))

        val off = start(Intent(app, SupplyService::class.java).putExtra("isHoverMenuEnabled", false))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(PreferencesStore.getInstance(app).isHoverMenuEnabled)
        // The count has risen from 1 to 3: two more broadcasts arrived across the package-change
        // start and the hover-off start.
        assertEquals(3, iconStatusBroadcasts)
        // hover off: the notification is removed again at once and the service stops
        assertTrue(shadowOf(off).isForegroundStopped && shadowOf(off).notificationShouldRemoved)
        assertTrue(shadowOf(off).isStoppedBySelf)
    }

    @Test
    fun fullUninstallResetsTheStoredPackageOnlyWhenItWasTheRemovedOne() {
        allowHoverMenu()
        // Hover is turned off before the service starts, so this test's service runs with the flag
        // stored as off.
        PreferencesStore.getInstance(app).setHoverMenuEnabled(false)
        Robolectric.setupService(SupplyService::class.java) // registers PackageRemovedReceiver
        SupplyService.setCurrentPackage("com.ads.popup")
        // Sends ACTION_PACKAGE_REMOVED with a package: URI. The two extras choose the case:
        // whether the data was removed, and whether the package is being replaced.
        fun uninstall(packageName: String, dataRemoved: Boolean = true, replacing: Boolean = false) {
            app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", packageName, null))
                .putExtra(Intent.EXTRA_DATA_REMOVED, dataRemoved).putExtra(Intent.EXTRA_REPLACING, replacing))
            // The receiver answers by starting SupplyService. Each intent it started is checked to
            // be SupplyService and then run through start, so the service has handled the removal
            // before the helper returns.
            startedServices().forEach { assertEquals(SupplyService::class.java.name, it.component?.className); start(it) }
        }

        // Three removals that must leave the stored package alone: data kept, package being
        // replaced, and a different package.
        uninstall("com.ads.popup", dataRemoved = false)
        uninstall("com.ads.popup", replacing = true)
        uninstall("com.game.other")
        assertEquals("com.ads.popup", SupplyService.getCurrentPackage())
        uninstall("com.ads.popup")
        // Only a full removal of the stored package resets it, and it resets to this app's own
        // package name.
        assertEquals(app.packageName, SupplyService.getCurrentPackage())
    }
}
