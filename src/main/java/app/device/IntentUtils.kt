package app.device

import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import app.util.isSystemApp
import device.accessibilitySettingsIntent
import device.openAppDetailsSettings
import device.overlaySettingsIntent
import device.shareText
import device.uninstallPackage

object IntentUtils {
    /** Whether [packageName] is installed as part of the system image; false when not installed. */
    @JvmStatic
    fun isSystemPackage(packageManager: PackageManager, packageName: String): Boolean {
        return try {
            packageManager.getApplicationInfo(packageName, 0).isSystemApp()
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /** [flags] plus FLAG_IMMUTABLE, which Android 12 and later require of every PendingIntent. */
    @JvmStatic
    fun getPendingIntentFlags(flags: Int): Int {
        return flags or PendingIntent.FLAG_IMMUTABLE
    }

    /** The letter logcat shows for a android.util.Log priority, e.g. "W" for Log.WARN. */
    @JvmStatic
    fun priorityToLevelLetter(priority: Int): String {
        return when (priority) {
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "A"
            else -> priority.toString()
        }
    }

    /**
     * A Group draws nothing and takes no touches itself: the listener is set on every view the
     * group references.
     */
    @JvmStatic
    fun setOnGroupClickListener(group: Group, listener: (View) -> Unit) {
        val parent = group.parent as? View ?: return
        for (id in group.referencedIds) {
            parent.findViewById<View>(id)?.setOnClickListener { view -> listener(view) }
        }
    }

    /** Asks to uninstall another app. */
    @JvmStatic
    fun deleteApp(context: Context, packageName: String) {
        context.uninstallPackage(packageName)
    }

    /** Asks to uninstall this app itself. */
    @JvmStatic
    fun deleteOwnApp(context: Context, packageName: String) {
        context.uninstallPackage(packageName)
    }

    @JvmStatic
    fun uninstallPackage(context: Context, packageName: String) {
        context.uninstallPackage(packageName)
    }

    @JvmStatic
    fun openAppDetailsSettings(context: Context, packageName: String) {
        context.openAppDetailsSettings(packageName)
    }

    @JvmStatic
    fun shareText(context: Context, title: String, text: String) {
        context.shareText(title, text)
    }

    @JvmStatic
    fun sendEmail(context: Context, to: String, subject: String, body: String) {
        device.sendEmail(context, to, subject, body)
    }

    /** Opens the accessibility settings; [fragment] gets [requestCode] back in onActivityResult. */
    @JvmStatic
    fun openAccessibilitySettingsForResult(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(accessibilitySettingsIntent(), requestCode)
    }

    /** Opens this app's overlay switch; [fragment] gets [requestCode] back in onActivityResult. */
    @JvmStatic
    fun openOverlaySettingsForResult(fragment: Fragment, requestCode: Int) {
        fragment.startActivityForResult(overlaySettingsIntent(fragment.requireContext()), requestCode)
    }
}
