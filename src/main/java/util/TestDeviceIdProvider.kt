package util

import android.annotation.SuppressLint
import android.content.pm.ApplicationInfo
import android.provider.Settings
import p.d.q.RapidevApp
import java.security.MessageDigest

/**
 * The id Mobile Ads knows this device by as a test device (MD5 of ANDROID_ID in upper-case hex),
 * given only while the app is a debuggable build; empty otherwise, so release builds request real
 * ads.
 */
object TestDeviceIdProvider {

    val deviceId: String
        @SuppressLint("HardwareIds")
        get() {
            val app = RapidevApp.getInstance() ?: return ""
            if (app.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE == 0) return ""
            val androidId = Settings.Secure.getString(app.contentResolver, Settings.Secure.ANDROID_ID)
            if (androidId.isNullOrEmpty()) return ""
            return MessageDigest.getInstance("MD5").digest(androidId.toByteArray())
                .joinToString("") { "%02X".format(it) }
        }
}
