package remotedelegate

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.lang.reflect.Type
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A remote config value holding JSON, read with gson as [type]. A JSON object is laid over
 * [default], so the fields it leaves out keep their defaults. Answers [default] while the key has
 * no remote value or its JSON does not parse.
 */
class RemoteConfigDelegate<T>(
    private val type: Type,
    private val default: T,
    private val key: String
) : ReadOnlyProperty<Any?, T> {

    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): ReadOnlyProperty<Any?, T> = this

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        val value = FirebaseRemoteConfig.getInstance().getValue(key)
        if (value.source == FirebaseRemoteConfig.VALUE_SOURCE_STATIC) return default
        return try {
            val remote = JsonParser.parseString(value.asString())
            val base = if (remote.isJsonObject && default != null) gson.toJsonTree(default, type) else null
            if (base != null && base.isJsonObject) {
                remote.asJsonObject.entrySet().forEach { (name, field) -> base.asJsonObject.add(name, field) }
                gson.fromJson<T>(base, type) ?: default
            } else {
                gson.fromJson<T>(remote, type) ?: default
            }
        } catch (e: JsonParseException) {
            default
        }
    }

    private companion object {
        val gson = Gson()
    }
}
