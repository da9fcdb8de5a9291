/*
 * Part of the backend stand-in (Backend.kt): its data, one JSON file per kind of record
 * (configurations.json, accounts.json, bookings.json, ...) in one folder, written by a test or a
 * run and read back on each request; what the app posts is written there too.
 */
package standin.backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File

class DataFiles(val folder: File) {

    private val gson = GsonBuilder().setPrettyPrinting().create()

    init {
        folder.mkdirs()
    }

    @Synchronized
    fun read(name: String): JsonElement? {
        val file = File(folder, "$name.json")
        return if (file.exists()) JsonParser.parseString(file.readText()) else null
    }

    @Synchronized
    fun write(name: String, value: Any) {
        File(folder, "$name.json").writeText(if (value is JsonElement) gson.toJson(value) else gson.toJson(gson.toJsonTree(value)))
    }
}

/** The routes' reads of a record's fields: a missing or null field gives null (a list: empty). */
internal fun JsonObject.string(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString

internal fun JsonObject.long(name: String): Long? = get(name)?.takeUnless(JsonElement::isJsonNull)?.asLong

internal fun JsonObject.array(name: String): List<JsonObject> =
    get(name)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
