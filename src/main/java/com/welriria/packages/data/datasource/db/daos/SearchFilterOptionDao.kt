/*
 * Reads and writes filter option rows. insert returns the generated row id, which metadata rows
 * then use as their filterId.
 */
package com.welriria.packages.data.datasource.db.daos

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.welriria.packages.data.datasource.db.Table
import com.welriria.packages.data.datasource.db.entities.DBSearchFilter
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionWithMetadata

@Dao
interface SearchFilterOptionDao {

    @Insert
    suspend fun insert(filterOption: DBSearchFilterOption): Long

    /**
     * The Relation in DBSearchFilterOptionWithMetadata loads metadata in a second query, and
     * Transaction runs both reads together.
     */
    @Transaction
    @Query("SELECT * FROM ${Table.SEARCH_FILTER_OPTION}")
    suspend fun getAll(): List<DBSearchFilterOptionWithMetadata>

    @Transaction
    @Query("SELECT * FROM ${Table.SEARCH_FILTER_OPTION} WHERE filterType = :filterType order by count DESC")
    suspend fun getAllByFilterType(filterType: DBSearchFilter.Type): List<DBSearchFilterOptionWithMetadata>

    /**
     * Metadata rows go with their options through the CASCADE declared on the metadata foreign
     * key.
     */
    @Query("DELETE FROM ${Table.SEARCH_FILTER_OPTION}")
    suspend fun deleteAll()

}
