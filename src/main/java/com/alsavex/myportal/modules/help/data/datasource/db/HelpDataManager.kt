/*
 * Passes FAQ and FAQ category reads and writes straight to the database helpers, handing each
 * helper the Context given at construction. Both kinds of data are keyed by a publication code
 * plus an optional keyword. That same pair is passed to the helpers on save and on get.
 */
package com.alsavex.myportal.modules.help.data.datasource.db

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaq
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBFaqCategoryHelper
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBFaqHelper

open class HelpDataManager(private val context: Context) {

    // ==== FAQ'S ====
    fun saveFaqs(listFaqs: List<DBFaq>, publicationCode: String, keyword: String?) {
        DBFaqHelper.updateFaqs(context, listFaqs, publicationCode, keyword)
    }

    /**
     * Reads with the same publication code and keyword that were given to saveFaqs.
     */
    fun getFaqs(publicationCode: String, keyword: String?): List<DBFaq> {
        return DBFaqHelper.getFaqs(context, publicationCode, keyword)
    }

    // ==== FAQ'S CATEGORIES ===
    fun saveFaqCategories(listCategories: List<DBFaqCategory>, publicationCode: String, keyword: String?) {
        DBFaqCategoryHelper.updateCategories(context, listCategories, publicationCode, keyword)
    }

    /**
     * A null keyword is passed to the helper unchanged, just as in saveFaqCategories.
     */
    fun getFaqCategories(publicationCode: String, keyword: String?): List<DBFaqCategory> {
        return DBFaqCategoryHelper.getCategories(context, publicationCode, keyword)
    }
}
