/*
 * Drives TopAppHoverMenuService under Robolectric by handing intents straight to onStartCommand.
 * Each test then checks the overlay view the service adds to the window manager, the texts shown
 * in it, SupplyService's current package, and the intents the service starts. setUp builds a fresh
 * service for every test, with one installed package labelled Popup Game. Checks on
 * startedServices().single() fail unless exactly one started intent is found.
 */
package popup.ads.detector.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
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
import org.robolectric.shadows.ShadowWindowManagerImpl
import popup.ads.detector.MainActivity
import popup.ads.detector.R
import popup.ads.detector.SupplyService
import popup.ads.detector.allowHoverMenu
import popup.ads.detector.installApp
import popup.ads.detector.resetMonitoringState
import popup.ads.detector.startedServices

@RunWith(RobolectricTestRunner::class)
class TopAppHoverMenuServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: TopAppHoverMenuService

    @Before
    fun setUp() {
        // resetMonitoringState and allowHoverMenu run before Robolectric.setupService creates the
        // service and calls its onCreate, so the service starts from the state they set.
        resetMonitoringState()
        allowHoverMenu()
        installApp("com.ads.popup", label = "Popup Game")
        service = Robolectric.setupService(TopAppHoverMenuService::class.java)
    }

    /**
     * Every command carries from=notify with fixed flags 0 and startId 1. packageName and removed
     * are added only when a package is named, so action_disable and action_enable carry neither.
     */
    private fun command(action: String, packageName: String? = null, removed: Boolean = false) {
        val intent = Intent(app, TopAppHoverMenuService::class.java).setAction(action).putExtra("from", "notify")
        if (packageName != null) intent.putExtra("packageName", packageName).putExtra("removed", removed)
        service.onStartCommand(intent, 0, 1)
    }

    /**
     * Robolectric's shadow window manager records the views the service added and removed, so an
     * empty list means the menu is off screen.
     */
    private fun windowViews(): List<View> =
        (shadowOf(service.getSystemService(Context.WINDOW_SERVICE) as WindowManager) as ShadowWindowManagerImpl).views

    /**
     * single() fails the test when the menu is missing or was added more than once.
     */
    private fun menu(): View = windowViews().single()

    private fun shownLabel() = menu().findViewById<TextView>(R.id.tvAppName).text.toString()

    @Test
    fun showPutsThePackageInTheMenuAndARemovedShownPackageFallsBackToThisApp() {
        command("action_show", "com.ads.popup")
        assertEquals("Popup Game", shownLabel())
        assertEquals(app.getString(R.string.label_uninstall_app), menu().findViewById<TextView>(R.id.tvDeleteApp).text.toString())
        assertEquals("com.ads.popup", SupplyService.getCurrentPackage())
        assertTrue(TopAppHoverMenuService.isRunning())

        command("action_show", "com.game.gone", removed = true) // not the shown one: nothing changes
        assertEquals("Popup Game", shownLabel())
        // Removing the package now shown makes the menu fall back to this app: its own name, the
        // remove-this-app label, and this app's package as SupplyService's current one.
        command("action_show", "com.ads.popup", removed = true)
        assertEquals(app.getString(R.string.app_name), shownLabel())
        assertEquals(app.getString(R.string.label_remove_this_app), menu().findViewById<TextView>(R.id.tvDeleteApp).text.toString())
        assertEquals(app.packageName, SupplyService.getCurrentPackage())
    }

    @Test
    fun disableEnableAndExitDragRemoveAndAddTheMenuAndReportTheState() {
        command("action_disable")
        assertTrue(windowViews().isEmpty())
        assertFalse(TopAppHoverMenuService.isRunning())
        var report = startedServices().single()
        assertEquals(SupplyService::class.java.name, report.component?.className)
        // Each getBooleanExtra default is the opposite of the expected value, so a report without
        // the extra fails the check.
        assertFalse(report.getBooleanExtra("isHoverMenuEnabled", true))

        command("action_enable")
        assertEquals(1, windowViews().size)
        assertTrue(TopAppHoverMenuService.isRunning())
        report = startedServices().single()
        assertTrue(report.getBooleanExtra("isHoverMenuEnabled", false))

        // the user drags the tab onto the exit view at the bottom of the screen
        val tab = (menu() as ViewGroup).getChildAt(0)
        // heightPixels - 1 is the last pixel row, where the drag ends to land on the exit view.
        val bottom = app.resources.displayMetrics.heightPixels - 1f
        // DOWN at y 10, then MOVE and UP at the bottom row, all at x 10; obtain takes downTime,
        // eventTime, action, x, y and metaState.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to bottom, MotionEvent.ACTION_UP to bottom)) {
            tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0))
        }
        // Dropping the tab on the exit view ends like action_disable: no view, not running, and a
        // false report.
        assertTrue(windowViews().isEmpty())
        assertFalse(TopAppHoverMenuService.isRunning())
        assertFalse(startedServices().single().getBooleanExtra("isHoverMenuEnabled", true))
    }

    @Test
    fun contentActionsAskToUninstallOrOpenTheAppAndCollapseTheMenu() {
        command("action_show", "com.ads.popup")
        // The uninstall label starts ACTION_DELETE for the shown package and sends action_collapse
        // to the service.
        menu().findViewById<View>(R.id.tvDeleteApp).performClick()
        val delete = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, delete.action)
        assertEquals(Uri.parse("package:com.ads.popup"), delete.data)
        assertEquals("action_collapse", startedServices().single().action)

        // After the fallback, the icon click starts an intent on this app's own package; only its
        // data is checked.
        command("action_show", "com.ads.popup", removed = true)
        menu().findViewById<View>(R.id.ivAppIcon).performClick()
        assertEquals(Uri.parse("package:${app.packageName}"), shadowOf(app).nextStartedActivity.data)
        assertEquals("action_collapse", startedServices().single().action)

        // btnOpenApp starts MainActivity and collapses the menu in the same way.
        menu().findViewById<View>(R.id.btnOpenApp).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertEquals("action_collapse", startedServices().single().action)
    }
}
