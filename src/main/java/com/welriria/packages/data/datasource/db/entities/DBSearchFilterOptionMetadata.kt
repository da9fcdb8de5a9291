/*
 * Extra string values attached to a filter option, linked by filterId to the option's id. Deleting
 * an option also removes its metadata through CASCADE, and the filterId index serves both that
 * delete and the relation lookup.
 */
package com.welriria.packages.data.datasource.db.entities

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.welriria.packages.data.datasource.db.Table

@Entity(
    tableName = Table.SEARCH_FILTER_METADATA,
    foreignKeys = [
        ForeignKey(
            entity = DBSearchFilterOption::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("filterId"),
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["filterId"])
    ]
)
/**
 * Inserting a filterId with no matching option fails the foreign key check.
 */
data class DBSearchFilterOptionMetadata(
        @PrimaryKey(autoGenerate = true) val id: Long? = null,
        val filterId: Long,
        val value: String
)
