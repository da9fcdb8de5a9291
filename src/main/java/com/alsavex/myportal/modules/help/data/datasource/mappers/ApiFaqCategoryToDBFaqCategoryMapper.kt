/*
 * Turns one API FAQ category into a new database category row. It copies the category's fields and
 * stamps every row with the publication code given at construction.
 */
package com.alsavex.myportal.modules.help.data.datasource.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.help.data.datasource.api.entities.ApiFaqCategory
import com.welriria.core.classes.Mapper

class ApiFaqCategoryToDBFaqCategoryMapper(
    private val publicationCode: String
) : Mapper<ApiFaqCategory, DBFaqCategory>() {

    override fun map(value: ApiFaqCategory): DBFaqCategory {
        return value.let {
            DBFaqCategory().apply {
                // The API id becomes categoryId, and parentId keeps the link to the parent
                // category.
                categoryId = it.id
                parentId = it.parentId
                this.publicationCode = this@ApiFaqCategoryToDBFaqCategoryMapper.publicationCode
                name = it.name
                keywords = it.keywords
                position = it.position
            }
        }
    }
}
