/*
 * Maps one FAQ entry for ORMLite, keyed by a generated PRIMARY id. faqId and publicationCode form
 * the unique combination, so the same faqId can appear once per publication code. parentFaqId
 * holds another entry's faqId, and copy(entity) overwrites every column except primary in place.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "Faq")
data class DBFaq (
        @DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
        @DatabaseField(columnName = "faqId", uniqueCombo = true) var faqId: Long? = null,
        @DatabaseField(columnName = "parentFaqId") var parentFaqId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true) var publicationCode: String? = null,
        @DatabaseField(columnName = "keywords") var keywords: String? = null,
        @DatabaseField(columnName = "position") var position: Long? = 0,
        @DatabaseField(columnName = "question") var question: String? = null,
        @DatabaseField(columnName = "answer") var answer: String? = null

):  Entity<DBFaq> {
        /**
         * Because primary is a data-class constructor property, equals still tells apart two rows
         * that hold identical copied content. The order of these assignments does not matter,
         * since each sets a separate field.
         */
        override fun copy(entity: DBFaq) {
                this.faqId = entity.faqId
                this.parentFaqId = entity.parentFaqId
                this.publicationCode = entity.publicationCode
                this.keywords = entity.keywords
                this.question = entity.question
                this.answer = entity.answer
                this.position = entity.position
        }
}
