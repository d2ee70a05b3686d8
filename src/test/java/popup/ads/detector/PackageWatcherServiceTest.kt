/*
 * Feeds TopAppHoverMenuService window-state events by hand and checks what it does with the
 * package in front. It checks which packages are stored as records, which are handed to
 * SupplyService, the component kept in App for an uninstall report, and the behaviour while the
 * screen is locked. setUp resets the monitoring state, installs four packages, one a system
 * package and one whitelisted, and starts the service. Results arrive from IO and Main threads, so
 * they are polled through awaitSupplyStarts and read from the record store.
 */
package popup.ads.detector

import android.app.KeyguardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import android.view.accessibility.AccessibilityEvent
import app.data.RecordEntity
import app.data.RecordRepository
import app.data.WhitelistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.view.TopAppHoverMenuService

@RunWith(RobolectricTestRunner::class)
class PackageWatcherServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: TopAppHoverMenuService
    /**
     * Accumulates across calls, so a later await also counts starts collected by an earlier one.
     */
    private val supplyStarts = mutableListOf<String?>()

    @Before
    fun setUp() {
        resetMonitoringState()
        installApp("com.ads.popup")
        installApp("com.game.other")
        installApp("com.android.systemui", system = true)
        installApp("com.friend.chat")
        runBlocking(Dispatchers.IO) {
            // Written before the service starts, so its first event already finds the whitelist
            // entry.
            WhitelistRepository(AppDatabase.getDatabase(app).whitelistDao()).addToWhitelist("com.friend.chat")
        }
        service = Robolectric.setupService(TopAppHoverMenuService::class.java)
    }

    private fun windowStateChanged(packageName: String, className: String = "$packageName.MainActivity") {
        val event = AccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
        event.packageName = packageName
        event.className = className
        service.onAccessibilityEvent(event)
    }

    /** Records are written on IO and SupplyService is told on Main: waits for [count] starts, then a little more. */
    private fun awaitSupplyStarts(count: Int): List<String?> {
        // Polls up to 200 times at 20 ms, about 4 s; once count starts are seen it polls 11 more
        // times, about 220 ms, so an unwanted extra start would still show in the list.
        var settle = 0
        for (i in 0 until 200) {
            supplyStarts += startedServices()
                .filter { it.component?.className == SupplyService::class.java.name }
                .map { it.getStringExtra("packageName") }
            if (supplyStarts.size >= count && ++settle > 10) break
            Thread.sleep(20)
        }
        return supplyStarts
    }

    private fun recorded(): List<String> = runBlocking(Dispatchers.IO) {
        RecordRepository(AppDatabase.getDatabase(app).recordDao()).getAllRecords()
            .map { (it as RecordEntity).packageName }.sorted()
    }

    /** App keeps it in a static field that Kotlin cannot reach through App's Companion. */
    private fun pendingComponent() = App::class.java.getDeclaredField("pendingComponent").apply { isAccessible = true }.get(null)

    @Test
    fun appComingToFrontIsRecordedOncePerChangeAndHandedToSupplyService() {
        windowStateChanged("com.ads.popup")
        windowStateChanged("com.ads.popup")
        windowStateChanged("com.android.systemui")
        windowStateChanged("com.friend.chat")
        windowStateChanged(app.packageName)
        windowStateChanged("com.ads.popup")

        // Expected: the repeated event adds nothing; the system, whitelisted and own-package
        // events hand nothing on; and com.ads.popup coming back after them is handed on again. The
        // store keeps only one record for it.
        assertEquals(listOf("com.ads.popup", "com.ads.popup"), awaitSupplyStarts(2))
        assertEquals(listOf("com.ads.popup"), recorded())
        // the component is kept for the uninstall report, but not that of a plain layout window
        assertEquals("com.ads.popup/com.ads.popup.MainActivity", pendingComponent())
        // Reset to empty so the next check can show that a FrameLayout class name leaves the field
        // untouched.
        App.setPendingComponent("")
        windowStateChanged("com.game.other", "android.widget.FrameLayout")
        assertEquals("", pendingComponent())
    }

    @Test
    fun lockedScreenRecordsAndRelaunchesTheNewAppAndAfterUnlockSkipsTheEarlierAppOnce() {
        val launcher = ComponentName("com.game.other", "com.game.other.Start")
        // The launcher activity gives the service something to start for com.game.other while the
        // screen is locked.
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val power = shadowOf(service.getSystemService(Context.POWER_SERVICE) as PowerManager)
        val keyguard = shadowOf(service.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager)

        windowStateChanged("com.ads.popup")
        power.setIsInteractive(false)
        keyguard.setKeyguardLocked(true)
        // the package in front before the screen went off is remembered; the new one is recorded and started
        windowStateChanged("com.game.other")
        // With the screen locked and not interactive, the new package is started through its
        // launcher activity.
        assertEquals(launcher, shadowOf(app).nextStartedActivity.component)
        power.setIsInteractive(true)
        keyguard.setKeyguardLocked(false)
        // after unlocking, the remembered package is skipped once, then recorded again
        windowStateChanged("com.ads.popup")
        windowStateChanged("com.game.other")
        windowStateChanged("com.ads.popup")

        // Sorted because IO and Main work need not finish in event order. The four starts are
        // popup, game on the locked screen, game after unlock, and popup after its one skip.
        assertEquals(listOf("com.ads.popup", "com.ads.popup", "com.game.other", "com.game.other"),
            awaitSupplyStarts(4).sortedBy { it })
    }
}
