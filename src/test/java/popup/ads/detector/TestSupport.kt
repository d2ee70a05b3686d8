package popup.ads.detector

import android.Manifest
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.provider.Settings
import app.data.PreferencesStore
import app.device.DeviceState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.view.TopAppHoverMenuService

/** The monitoring classes keep their state in statics, which outlive Robolectric's per-test application. */
fun resetMonitoringState() {
    for ((type, field, value) in listOf(
        Triple(PackageWatcherService::class.java, "currentPackageName", ""),
        Triple(PackageWatcherService::class.java, "packageNameWhenScreenOff", ""),
        Triple(DeviceState::class.java, "instance", null),
        Triple(TopAppHoverMenuService::class.java, "running", false),
    )) {
        type.getDeclaredField(field).apply { isAccessible = true }.set(null, value)
    }
    SupplyService.setCurrentPackage("")
    AppDatabase.setInstance(null)
    PreferencesStore.setInstance(null)
}

/** Accessibility service on and notifications allowed, as the hover menu needs. */
fun allowHoverMenu() {
    val app = RuntimeEnvironment.getApplication()
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
        "${app.packageName}/${TopAppHoverMenuService::class.java.name}")
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
}

fun installApp(packageName: String, label: String = packageName, system: Boolean = false) {
    val info = ApplicationInfo()
    info.packageName = packageName
    info.nonLocalizedLabel = label
    info.flags = if (system) ApplicationInfo.FLAG_SYSTEM else 0
    val pkg = PackageInfo()
    pkg.packageName = packageName
    pkg.versionName = "1.0"
    pkg.applicationInfo = info
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(pkg)
}

fun startedServices(): List<Intent> {
    shadowOf(Looper.getMainLooper()).idle()
    return generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }.toList()
}

/** Room refuses the main thread; the app calls the DAOs from Dispatchers.IO too. */
fun <T> io(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

/** Runs the main looper until [condition] holds: the screens work on background threads and come back to it. */
fun waitUntil(condition: () -> Boolean) {
    repeat(500) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(10)
    }
    fail("condition not met")
}
