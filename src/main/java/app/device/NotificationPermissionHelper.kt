package app.device

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import logging.Logger
import permission.AppSettingsIntents

/**
 * Asks for the notification permission for [activity]. Create it while the activity is being
 * created (it registers for activity results). When an answer comes back, from the permission
 * request or from the settings screen, [onGranted] runs if the permission is now granted, then
 * [onResult] with the current state.
 */
class NotificationPermissionHelper(
    private val activity: ComponentActivity,
    private val onGranted: () -> Unit,
    private val onResult: (Boolean) -> Unit
) {
    private val permissionLauncher =
        activity.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            deliver(granted)
        }

    private val settingsLauncher =
        activity.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // The settings screen reports nothing; the permission is read again.
            deliver(isNotificationPermissionGranted)
        }

    val isNotificationPermissionGranted: Boolean
        get() = AppSettingsIntents.hasNotificationPermission(activity)

    /**
     * Shows the system's permission request (Android 13 and later); before Android 13 there is no
     * such request and the app's notification settings open instead.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            openNotificationSettings()
        }
    }

    /** Whether the system will still show the request, the user having refused it once. */
    fun shouldShowRationale(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Opens this app's notification settings (before Android 8, its details screen). */
    fun openNotificationSettings() {
        val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        } else {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        }
        try {
            settingsLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.e(e)
        }
    }

    private fun deliver(granted: Boolean) {
        if (granted) {
            onGranted()
        }
        onResult(granted)
    }
}
