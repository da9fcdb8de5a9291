/*
 * Maps one FAQ category for ORMLite. categoryId and publicationCode together are unique, so a
 * category id repeats only across publication codes. parentId refers to another category's id, but
 * no foreign key is declared, so the table does not check that link.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "FaqCategory")
data class DBFaqCategory(
        @DatabaseField(columnName = "PRIMARY", generatedId = true) private val primary: Int = 0,
        @DatabaseField(columnName = "categoryId", uniqueCombo = true) var categoryId: Long? = null,
        @DatabaseField(columnName = "publicationCode", uniqueCombo = true) var publicationCode: String? = null,
        @DatabaseField(columnName = "parentId") var parentId: Long? = null,
        @DatabaseField(columnName = "name") var name: String? = null,
        @DatabaseField(columnName = "keywords") var keywords: String? = null,
        @DatabaseField(columnName = "position") var position: Long? = 0

): Entity<DBFaqCategory> {
        /**
         * Copies every column except primary, so this object stays tied to the row it was loaded
         * from. position defaults to 0 on new instances, but a null source value still replaces
         * it.
         */
        override fun copy(entity: DBFaqCategory){
                this.categoryId = entity.categoryId
                this.parentId = entity.parentId
                this.publicationCode = entity.publicationCode
                this.keywords = entity.keywords
                this.name = entity.name
                this.position = entity.position

        }
}
