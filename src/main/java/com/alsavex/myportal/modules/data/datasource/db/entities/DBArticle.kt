package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

import java.util.Date

/**
 * A row is identified by articleId together with publicationCode, so the same article id may exist
 * once per publication.
 */
@DatabaseTable(tableName = "Articles")
data class DBArticle(

    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,

    @DatabaseField(columnName = "articleId", uniqueCombo = true)
    var articleId: Long? = null,

    /**
     * Publication Code
     */
    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null,

    /**
     * Flag to define if the article has been read
     */
    @DatabaseField(columnName = "isRead")
    var isRead: Boolean = false,

    /**
     * Title of the article
     */
    @DatabaseField(columnName = "title")
    var title: String? = null,

    /**
     * Content of the article
     */
    @DatabaseField(columnName = "content")
    var content: String? = null,

    /**
     * Url of the article image
     */
    @DatabaseField(columnName = "imageUrl")
    var imageUrl: String? = null,

    /**
     * Url of the article
     */
    @DatabaseField(columnName = "url")
    var url: String? = null,


    /**
     * Publication date of the article
     */
    @DatabaseField(columnName = "publicationDate")
    var publicationDate: Date? = null,

    ) : Entity<DBArticle> {

    /**
     * The generated primary key is not copied, so the target keeps its own row while taking over
     * the source's content and read state.
     */
    override fun copy(entity: DBArticle) {
        articleId = entity.articleId
        publicationCode = entity.publicationCode
        // The read flag is overwritten too, so copying from a fresh unread article resets it.
        isRead = entity.isRead
        title = entity.title
        content = entity.content
        imageUrl = entity.imageUrl
        url = entity.url
        publicationDate = entity.publicationDate
    }
}
