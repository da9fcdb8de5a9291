/*
 * One row per filter option. A null id lets Room generate the key on insert; isSelected, caption
 * and count may be absent.
 */
package com.welriria.packages.data.datasource.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.welriria.packages.data.datasource.db.Table

@Entity(tableName = Table.SEARCH_FILTER_OPTION)
data class DBSearchFilterOption(
        @PrimaryKey(autoGenerate = true) val id: Long? = null,
        val filterType: DBSearchFilter.Type,
        val isSelected: Boolean?,
        val value: String,
        val caption: String?,
        val count: Int?)
