/*
 * Part of the backend stand-in (Backend.kt): the mobile backend's blog, called by articles'
 * ArticlesApiManager: GET mobilebackend/{publicationCode}/blog/posts, the publication's articles
 * (ArticleApiResponse: {"data": [ApiArticle]}); a publication with no posts gets an empty list.
 * Data: articles.json, an object from each publication code to its articles, in ApiArticle's shape:
 *   {"<publicationCode>": [{"id", "title", "content", "imageUrl", "url",
 *                          "publicationDate": "yyyy-MM-dd'T'HH:mm:ss"}]}
 */
package standin.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.backend.Backend.Companion.json

object ArticlesRoutes {

    const val DATA_FILE = "articles"

    fun register(backend: Backend) {
        backend.route("GET", "mobilebackend/{publicationCode}/blog/posts") { call ->
            val articles = backend.data.read(DATA_FILE)?.asJsonObject
                ?.get(call.params.getValue("publicationCode"))?.asJsonArray ?: JsonArray()
            json(JsonObject().apply { add("data", articles) })
        }
    }
}
