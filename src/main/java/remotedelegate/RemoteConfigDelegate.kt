package remotedelegate

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import remoteconfig.RemoteConfigModel
import java.lang.reflect.Type

/**
 * A remote config value holding JSON, read with gson as [type]. A JSON object is laid over
 * [default], so the fields it leaves out keep their defaults. Answers [default] while the key has
 * no remote value or its JSON does not parse.
 */
class RemoteConfigDelegate<T>(type: Type, default: T, key: String) :
    RemoteConfigModel.ConfigProperty<T>(key, default, { value -> readJson(value.asString(), type, default) })

private val gson = Gson()

private fun <T> readJson(json: String, type: Type, default: T): T {
    return try {
        val remote = JsonParser.parseString(json)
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
