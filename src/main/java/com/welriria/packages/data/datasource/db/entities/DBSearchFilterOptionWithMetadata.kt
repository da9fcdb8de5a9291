/*
 * Pairs an option row with its metadata rows. Room fills metadata with rows whose filterId equals
 * the option's id, giving an empty list when none match.
 */
package com.welriria.packages.data.datasource.db.entities

import androidx.room.Embedded
import androidx.room.Relation

data class DBSearchFilterOptionWithMetadata(

        @Embedded
        val option: DBSearchFilterOption,

        @Relation(
                parentColumn = "id",
                entity = DBSearchFilterOptionMetadata::class,
                entityColumn = "filterId"
        )

        var metadata: List<DBSearchFilterOptionMetadata> = listOf()
)
