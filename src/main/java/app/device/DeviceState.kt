package app.device

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager

class DeviceState
/**
 * @param powerManager for obtaining the power state
 * @param keyguardManager for obtaining the device lock state
 */
constructor(
    private val powerManager: PowerManager,
    private val keyguardManager: KeyguardManager
) {
    // One instance per process, created lazily with double-checked locking.
    companion object Provider {
        @Volatile
        private var instance: DeviceState? = null

        /**
         * Only the context of the first call is used to look up the system services; contexts
         * passed later are ignored.
         */
        fun getInstance(context: Context): DeviceState {
            return instance ?: synchronized(this) {
                instance
                    ?: DeviceState(
                        context.getSystemService(Context.POWER_SERVICE) as PowerManager,
                        context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                    ).also { instance = it }
            }
        }
    }

    /**
     * Checks whether the screen is locked and not accessible by the user.
     *
     * @return ``true`` if screen is not accessible by the user else ``false``
     */
    fun isLocked(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // From API 28 the keyguard lock state is read directly. Older versions fall back to the
        // restricted-input-mode check.
        keyguardManager.isKeyguardLocked
    } else {
        keyguardManager.inKeyguardRestrictedInputMode()
    }

    /**
     * Checks whether the device is interactive.
     *
     * @return ``true`` if the device's main display is in an interactive state else ``false``
     * @see PowerManager.isInteractive
     */
    fun isInteractive(): Boolean = powerManager.isInteractive
}
