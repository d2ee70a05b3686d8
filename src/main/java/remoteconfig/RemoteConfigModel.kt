package remoteconfig

import android.content.Context
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Base of objects whose properties are remote config values: each property reads its key on
 * every get, and answers its default while the key has no remote value or one of another type.
 */
abstract class RemoteConfigModel {

    val context: Context
        get() = RemoteConfigInitializer.context

    protected fun longConfig(default: Long, key: String): ConfigProperty<Long> =
        ConfigProperty(key, default) { it.asLong() }

    protected fun booleanConfig(default: Boolean, key: String): ConfigProperty<Boolean> =
        ConfigProperty(key, default) { it.asBoolean() }

    open class ConfigProperty<T>(
        private val key: String,
        private val default: T,
        private val read: (FirebaseRemoteConfigValue) -> T
    ) : ReadOnlyProperty<Any?, T> {

        operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): ReadOnlyProperty<Any?, T> = this

        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            val value = FirebaseRemoteConfig.getInstance().getValue(key)
            if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) return default
            return try {
                read(value)
            } catch (e: IllegalArgumentException) {
                default
            }
        }
    }
}
