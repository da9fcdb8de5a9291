/*
 * Maps one row of the ORMLite "Voucher" table to a Kotlin data class. ORMLite fills each property
 * from the column named in its annotation, and voucherCode is the id column that identifies each
 * row.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.Date

/**
 * Every constructor parameter has a default, so Kotlin also generates a no-argument constructor,
 * which ORMLite needs to build the object before filling its fields. Non-null Double and Boolean
 * columns start as 0.0 and false, and the nullable ones start as null.
 */
@DatabaseTable(tableName = "Voucher")
data class DBVoucher(
    @DatabaseField(columnName = "voucherCode", id = true) var voucherCode :String? = null,
    @DatabaseField(columnName = "expirationDate") var expirationDate : Date? = null,
    @DatabaseField(columnName = "initialAmount") var initialAmount : Double = 0.0,
    @DatabaseField(columnName = "amountPending") val amountPending : Double = 0.0,
    @DatabaseField(columnName = "amountSymbol") val amountSymbol : String? = null,
    @DatabaseField(columnName = "amountCode") var amountCode : String? = null,
    @DatabaseField(columnName = "voucherType") var voucherType : String? = null,
    @DatabaseField(columnName = "companyOrigin") var companyOrigin : String? = null,
    @DatabaseField(columnName = "email") var email : String? = null,
    @DatabaseField(columnName = "birthDate") var birthDate : Date? = null,
    @DatabaseField(columnName = "bonusAmountExtra") val bonusAmountExtra : Double? = null,
    @DatabaseField(columnName = "bonusPercentage") val bonusPercentage : Double? = null,
    @DatabaseField(columnName = "hasUsages") var hasUsages : Boolean = false
) {
}
