/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's FAQ, called by help's
 * HelpApiManager: GET mobilebackend/{publicationCode}/faq/categories and
 * GET mobilebackend/{publicationCode}/faq/questions, each with the optional query filter[keyword].
 * Data: faq.json, an object from each publication code to its FAQ:
 *   {"<publicationCode>": {"categories": [{"id", "parentId", "name", "keyword", "position"}],
 *                          "questions": [{"id", "parentId", "question", "answer", "keyword", "position"}]}}
 * parentId 0 (or 1) is the root; "keyword" is a comma-separated list. filter[keyword] keeps the
 * entries that list it (whole entries, ignoring case and spaces around them); without it every
 * entry is answered. The answer is {"data": [...]} in the shape of FaqCategoriesApiResponse and
 * FaqApiResponse, in position order; a publication code with none answers an empty list, one that
 * faq.json does not name is refused with 404 (ApiNotFoundException).
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.Backend.Companion.error
import standin.backend.Backend.Companion.json

object HelpRoutes {

    const val DATA_FILE = "faq"

    private val CATEGORY_FIELDS = listOf("id", "parentId", "name", "keyword", "position")
    private val QUESTION_FIELDS = listOf("id", "parentId", "question", "answer", "keyword", "position")

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{publicationCode}/faq/categories") { call ->
            answer(backend, call, "categories", CATEGORY_FIELDS)
        }
        backend.route("GET", "mobilebackend/{publicationCode}/faq/questions") { call ->
            answer(backend, call, "questions", QUESTION_FIELDS)
        }
    }

    private fun answer(backend: Backend, call: Backend.Call, kind: String, fields: List<String>) =
        call.params.getValue("publicationCode").let { publicationCode ->
            val faq = backend.data.read(DATA_FILE)?.asJsonObject?.get(publicationCode)?.asJsonObject
            if (faq == null) {
                error(404, "not_found", "Unknown publication code $publicationCode")
            } else {
                val keyword = call.query("filter[keyword]")?.trim()?.takeIf { it.isNotEmpty() }
                val entries = faq.get(kind)?.takeIf { it.isJsonArray }?.asJsonArray?.map { it.asJsonObject } ?: emptyList()
                val data = JsonArray()
                entries.filter { keyword == null || keyword.lowercase() in keywordsOf(it) }
                    .sortedBy { it.get("position")?.takeIf { p -> p.isJsonPrimitive }?.asLong ?: Long.MAX_VALUE }
                    .forEach { entry ->
                        data.add(JsonObject().apply { fields.forEach { field -> entry.get(field)?.let { add(field, it) } } })
                    }
                json(JsonObject().apply { add("data", data) })
            }
        }

    private fun keywordsOf(entry: JsonObject): Set<String> =
        entry.get("keyword")?.takeIf { it.isJsonPrimitive }?.asString.orEmpty()
            .split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() }.toSet()
}
