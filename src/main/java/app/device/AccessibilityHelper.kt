package app.device

import android.content.ComponentName
import android.content.Context
import android.provider.Settings

object AccessibilityHelper {
    /**
     * Whether an accessibility service of this app is switched on, read from the system's list of
     * enabled services ("package/class" entries separated by ':').
     */
    @JvmStatic
    fun isAccessibilityServiceEnabled(context: Context): Boolean {
        val enabledServices = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        ) ?: return false
        return enabledServices.split(':').any { entry ->
            ComponentName.unflattenFromString(entry)?.packageName == context.packageName
        }
    }
}
