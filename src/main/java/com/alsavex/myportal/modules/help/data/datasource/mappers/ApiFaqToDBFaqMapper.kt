/*
 * Turns one API FAQ into a new database FAQ row. It copies the question, answer, position and
 * keywords, and tags the row with the publication code given at construction.
 */
package com.alsavex.myportal.modules.help.data.datasource.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.help.data.datasource.api.entities.ApiFaq
import com.welriria.core.classes.Mapper

class ApiFaqToDBFaqMapper(
    private val publicationCode: String
) : Mapper<ApiFaq, DBFaq>() {

    override fun map(value: ApiFaq): DBFaq {
        return value.let {
            DBFaq().apply {
                this.publicationCode = this@ApiFaqToDBFaqMapper.publicationCode
                keywords = it.keywords
                // The API id and parentId become faqId and parentFaqId.
                faqId = it.id
                parentFaqId = it.parentId
                question = it.question
                answer = it.answer
                position = it.position
            }
        }
    }
}
