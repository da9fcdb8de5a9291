/*
 * Maps one row of the Benefit table to a Kotlin object through ORMLite annotations, with a
 * database-generated key and mostly nullable text columns.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor for ORMLite to
 * build rows it reads; the generated id is assigned by the database on insert.
 */
@DatabaseTable(tableName = "Benefit")
data class DBBenefit(
    // PRIMARY KEY CONFIGURATION
    @DatabaseField(generatedId = true, columnName = "PRIMARY")
    private val primary: Int = 0,

    // STANDARD FIELDS
    @DatabaseField(columnName = "benefitId")
    var benefitId: String = "",

    @DatabaseField(columnName = "title")
    val title: String? = null,

    @DatabaseField(columnName = "subtitle")
    var subtitle: String? = null,

    @DatabaseField(columnName = "description")
    var description: String? = null,

    @DatabaseField(columnName = "termsAndConditions")
    var termsAndConditions: String? = null,

    @DatabaseField(columnName = "imageUrl")
    var imageUrl: String? = null,

    @DatabaseField(columnName = "discountType")
    var discountType: String? = null
)
