package device

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import logging.Logger
import popup.ads.detector.R

/*
 * Intents to other apps and to the system settings, one implementation each
 * (app.device.IntentUtils hands on to these).
 */

/** Opens the system's details screen of [packageName] (uninstall, force stop, permissions). */
fun Context.openAppDetailsSettings(packageName: String) {
    startOrLog(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
}

/** Asks the system to uninstall [packageName]; the user confirms in the system's dialog. */
fun Context.uninstallPackage(packageName: String) {
    startOrLog(Intent(Intent.ACTION_DELETE, Uri.fromParts("package", packageName, null)))
}

/** Offers [text] to the apps that share plain text, with [title] as subject and chooser title. */
fun Context.shareText(title: String, text: String) {
    val send = Intent(Intent.ACTION_SEND)
    send.type = "text/plain"
    send.putExtra(Intent.EXTRA_SUBJECT, title)
    send.putExtra(Intent.EXTRA_TEXT, text)
    startOrLog(Intent.createChooser(send, title))
}

fun openAccessibilitySettings(context: Context) {
    context.startOrLog(accessibilitySettingsIntent())
}

/** Opens the "display over other apps" switch of this app. */
fun openOverlaySettings(context: Context) {
    context.startOrLog(overlaySettingsIntent(context))
}

/** Opens [url] in the browser; with [newTask] it opens in a task of its own. */
fun openUrl(context: Context, url: String, newTask: Boolean) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (newTask) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startOrLog(intent)
}

/** Opens an e-mail app with a message to [to] filled in. */
fun sendEmail(context: Context, to: String, subject: String, body: String) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null))
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, body)
    context.startOrLog(intent)
}

/**
 * Explains why the accessibility service is needed. The positive button runs [onOpenSettings];
 * the negative button, back or a tap outside run [onCancel].
 */
fun showPermissionDialog(activity: Activity, onOpenSettings: () -> Unit, onCancel: () -> Unit) {
    AlertDialog.Builder(activity)
        .setTitle(R.string.accessibility_prompt_title)
        .setMessage(activity.getString(R.string.accessibility_prompt_message, activity.getString(R.string.app_name)))
        .setPositiveButton(R.string.accessibility_prompt_open) { _, _ -> onOpenSettings() }
        .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel() }
        .setOnCancelListener { onCancel() }
        .show()
}

internal fun accessibilitySettingsIntent() = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)

internal fun overlaySettingsIntent(context: Context) =
    Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.fromParts("package", context.packageName, null))

/**
 * Starts [intent]; from a context that is no activity (a service, the application) in a new task,
 * which Android requires there. Without an app to handle it, the failure is only logged.
 */
internal fun Context.startOrLog(intent: Intent) {
    if (this !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    try {
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Logger.e(e)
    }
}
