/*
 * Copies each database FAQ row field for field into a FaqQuestion, renaming faqId to id and
 * parentFaqId to parentId; no value is changed or defaulted, so nulls pass straight through.
 */
package com.alsavex.myportal.modules.help.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.welriria.core.classes.Mapper

class DBFaqToFaqQuestionMapper : Mapper<DBFaq, FaqQuestion>() {
    override fun map(value: DBFaq): FaqQuestion {
        return FaqQuestion(
            id = value.faqId,
            parentId = value.parentFaqId,
            position = value.position,
            question = value.question,
            answer = value.answer,
            keywords = value.keywords
        )
    }
}
