package remoteconfig

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * Starts remote config: keeps the application context for [RemoteConfigModel.context] and fetches
 * and activates the remote values. Until they are active every value is its default.
 */
object RemoteConfigInitializer {

    private var appContext: Context? = null

    val context: Context
        get() = checkNotNull(appContext) { "RemoteConfigInitializer.init has not been called" }

    fun init(context: Context) {
        appContext = context.applicationContext ?: context
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
    }
}
