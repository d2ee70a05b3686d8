package permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

/** The overlay and notification permission checks. */
object AppSettingsIntents {
    /** Whether the app may draw over other apps. */
    @JvmStatic
    fun isOverlayGranted(context: Context): Boolean = Settings.canDrawOverlays(context)

    /**
     * Whether the app may post notifications: the runtime permission from Android 13 on, the
     * app's notification switch before.
     */
    @JvmStatic
    fun hasNotificationPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        }
    }
}
