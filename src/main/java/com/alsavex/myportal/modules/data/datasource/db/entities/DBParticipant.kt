/*
 * Maps one participant of a booking to a row of the ORMLite table Participant, with personal,
 * contact, address and price details as nullable columns. Each row gets a generated integer key.
 * bookingNumber and participantId together form one unique combination, so a participant id may
 * appear under several bookings but only once per booking. copy overwrites the mutable columns
 * from another instance and keeps this row's generated key.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

/**
 * As a data class, equals and hashCode include the private primary key, so two instances with
 * equal column values but different generated keys are not equal.
 */
@DatabaseTable(tableName = "Participant")
data class DBParticipant(
        @DatabaseField(columnName = "PRIMARY", generatedId = true)
        private val primary: Int = 0,
        @DatabaseField(columnName = "bookingNumber",uniqueCombo = true)
        var bookingNumber: Long? = null,
        @DatabaseField(columnName = "participantId",uniqueCombo = true)
        var participantId: Long? = null,
        @DatabaseField(columnName = "participantType")
        var participantType: String? = null,
        @DatabaseField(columnName = "title")
        var title: String? = null,
        @DatabaseField(columnName = "firstName")
        var firstName: String? = null,
        @DatabaseField(columnName = "lastName")
        var lastName: String? = null,
        @DatabaseField(columnName = "ageCategory")
        var ageCategory: String? = null,
        @DatabaseField(columnName = "position")
        var position: Int? = null,
        @DatabaseField(columnName = "birthDate")
        var birthDate: Date? = null,
        @DatabaseField(columnName = "email")
        var email: String? = null,
        @DatabaseField(columnName = "phoneNumber")
        var phoneNumber: String? = null,
        @DatabaseField(columnName = "bookingPriceAmount")
        var bookingPriceAmount: Double? = null,
        @DatabaseField(columnName = "bookingPriceSymbol")
        var bookingPriceSymbol: String? = null,
        @DatabaseField(columnName = "bookingPriceCode")
        var bookingPriceCode: String? = null,
        @DatabaseField(columnName = "city")
        var city: String? = null,
        @DatabaseField(columnName = "street")
        var street: String? = null,
        @DatabaseField(columnName = "houseNumber")
        var houseNumber: String? = null,
        @DatabaseField(columnName = "postalCode")
        var postalCode: String? = null
) : Entity<DBParticipant> {

    // Assigns every column except primary from entity, so this instance keeps its own generated
    // key; null values in entity are copied too and clear existing values.
    override fun copy(entity: DBParticipant) {
        // The unique-combo columns are overwritten as well, so afterwards this instance carries
        // the source's booking and participant pair.
        this.bookingNumber = entity.bookingNumber
        this.participantId = entity.participantId
        this.participantType = entity.participantType
        this.title = entity.title
        this.firstName = entity.firstName
        this.lastName = entity.lastName
        this.ageCategory = entity.ageCategory
        this.position = entity.position
        this.birthDate = entity.birthDate
        this.email = entity.email
        this.phoneNumber = entity.phoneNumber
        // The price is split across amount, symbol and code columns, all copied together.
        this.bookingPriceAmount = entity.bookingPriceAmount
        this.bookingPriceSymbol = entity.bookingPriceSymbol
        this.bookingPriceCode = entity.bookingPriceCode
        this.city = entity.city
        this.street = entity.street
        this.houseNumber = entity.houseNumber
        this.postalCode = entity.postalCode
    }

}
