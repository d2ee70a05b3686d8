package popup.ads.detector

import android.content.ComponentName
import android.text.TextUtils
import android.view.accessibility.AccessibilityEvent
import app.device.DeviceState
import app.device.IntentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import popup.ads.detector.data.AppDatabase
import app.data.RecordRepository
import app.data.WhitelistRepository
import service.BaseAccessibilityService

/**
 * Tracks foreground package changes from window events. The state lives in the companion, so every
 * instance shares it.
 */
abstract class PackageWatcherService : BaseAccessibilityService() {
    /*记录非白名单包的使用，并通知SupplyService*/
    private fun recordPackageUsage(pkgName: String) {
        // Database lookups run on IO, and the notification is switched back to Main. Whitelisted
        // packages are neither recorded nor reported.
        GlobalScope.launch(Dispatchers.IO) {
            if (!WhitelistRepository(AppDatabase.getDatabase(this@PackageWatcherService).whitelistDao()).isWhitelisted(pkgName)) {
                RecordRepository(AppDatabase.getDatabase(this@PackageWatcherService).recordDao()).addRecord(pkgName)
                withContext(Dispatchers.Main) {
                    SupplyService.notifyPackageChange(this@PackageWatcherService, pkgName)
                }
            }
        }
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        Logger.tag("CurrentActivity")

        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            Logger.d("----TYPE_WINDOW_STATE_CHANGED")
            // A null package name becomes "", which is then compared like any other name.
            val currentPackageName = event.packageName?.toString() ?: ""
            // Repeated events from the same package are ignored; only a change of package is
            // handled.
            if (Companion.currentPackageName != currentPackageName) {
                val isSelfApp = currentPackageName == packageName
                // The own app and system packages only update the current name. Switching from one
                // of them back to an app therefore still counts as a change.
                if (isSelfApp || IntentUtils.isSystemPackage(packageManager, currentPackageName)) {
                    Companion.currentPackageName = currentPackageName
                    return
                }

                Logger.d("currentPackageName=${currentPackageName}")
                Logger.d("isScreenOn=${DeviceState.getInstance(this).isInteractive()}")
                Logger.d("isScreenLocked=${DeviceState.getInstance(this).isLocked()}")

                // Screen off and locked: this remembers the package that was in front before the
                // switch, not the new one.
                if (!DeviceState.getInstance(this).isInteractive() && DeviceState.getInstance(this).isLocked()) {
                    packageNameWhenScreenOff = Companion.currentPackageName
                    Logger.d("lastPackageNameWhenScreenOff=${packageNameWhenScreenOff}")
                }

                // A failure while building the component name is only printed, so the rest of the
                // event handling still runs.
                try {
                    if (event.className != null && !event.className.isBlank()) {
                        val componentName = ComponentName(currentPackageName, event.className.toString())
                        val componentNameString = componentName.flattenToString()
                        if (!componentNameString.isBlank()) {
                            if (!TextUtils.equals(event.className, "android.widget.FrameLayout")) {
                                App.setPendingComponent(componentNameString)
                                Logger.i("componentNameString=${componentNameString}")
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // While locked, any package other than the one remembered at screen-off is
                // recorded and its launch intent is started. Packages without a launch intent are
                // only recorded.
                if (DeviceState.getInstance(this).isLocked() && packageNameWhenScreenOff != currentPackageName) {
                    // 锁屏状态下切换到新的包：记录并重新启动该包
                    recordPackageUsage(currentPackageName)

                    try {
                        val intent = packageManager.getLaunchIntentForPackage(currentPackageName)
                        if (intent != null) {
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        Logger.e(e)
                    }
                } else if (DeviceState.getInstance(this).isInteractive() && !DeviceState.getInstance(this).isLocked()) {
                    // Unlocked and interactive: the package remembered at screen-off is skipped
                    // once and the memory is cleared, so its next appearance is recorded.
                    if (packageNameWhenScreenOff.isBlank() || packageNameWhenScreenOff != currentPackageName) {
                        recordPackageUsage(currentPackageName)
                    } else {
                        packageNameWhenScreenOff = ""
                    }
                }

                // Updated last because the checks above still need the previous name.
                Companion.currentPackageName = currentPackageName
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onServiceConnected() {
        super.onServiceConnected()
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Both start empty, so the first event with a non-empty package counts as a change.
         */
        private var currentPackageName = ""
        private var packageNameWhenScreenOff = ""
    }
}
