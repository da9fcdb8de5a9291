/*
 * Inserts metadata rows in one batch and returns their new ids in list order. Each filterId must
 * name an existing option id.
 */
package com.welriria.packages.data.datasource.db.daos

import androidx.room.Dao
import androidx.room.Insert
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata

@Dao
interface SearchFilterOptionMetadataDao {
    @Insert
    suspend fun insert(filterOptionMetadata: List<DBSearchFilterOptionMetadata>): List<Long>
}
