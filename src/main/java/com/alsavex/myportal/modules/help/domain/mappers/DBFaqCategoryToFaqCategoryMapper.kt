/*
 * Converts database category rows to FaqCategory, taking numberOfNestedCategories from a
 * parent-id-to-child-count map that FaqCategoriesUseCase builds before mapping, so every row is
 * looked up against counts from the whole fetched list.
 */
package com.alsavex.myportal.modules.help.domain.mappers

import androidx.collection.LongSparseArray
import com.alsavex.myportal.modules.data.datasource.db.entities.DBFaqCategory
import com.alsavex.myportal.modules.help.domain.entities.FaqCategory
import com.welriria.core.classes.Mapper

class DBFaqCategoryToFaqCategoryMapper(
    private val nestedCategoriesMap: LongSparseArray<Int>
) : Mapper<DBFaqCategory, FaqCategory>() {
    override fun map(dbFaqCategory: DBFaqCategory): FaqCategory {
        val categoryId = dbFaqCategory.categoryId
        // A null categoryId, or an id with no entry in the map such as a leaf category, yields 0
        // rather than null.
        val numberOfNestedCategories = if (categoryId != null && nestedCategoriesMap[categoryId] != null) {
            nestedCategoriesMap[categoryId]
        } else 0
        return FaqCategory(
            id = categoryId,
            parentId = dbFaqCategory.parentId,
            position = dbFaqCategory.position,
            text = dbFaqCategory.name,
            numberOfNestedCategories = numberOfNestedCategories
        )
    }
}
