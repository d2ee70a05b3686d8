package app.util

import android.content.pm.ApplicationInfo

/** Package name of this app (its application id). */
private const val OWN_PACKAGE = "popup.ads.detector"

/** True for apps installed as part of the system image, updated or not. */
fun ApplicationInfo.isSystemApp(): Boolean =
    flags and (ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0

/** True for this app itself. */
fun ApplicationInfo.isOwnApp(): Boolean = packageName == OWN_PACKAGE
