package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

/**
 * Class to store an image of an accommodation
 */
@DatabaseTable(tableName = "AccommodationImage")
data class DBAccommodationImage(
    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,

    /**
     * Accommodation Id field of the accommodation
     */
    @DatabaseField(columnName = "accommodationId", uniqueCombo = true)
    var accommodationId: Long? = null,

    /**
     * Publication code of the accommodation
     */
    @DatabaseField(columnName = "publicationCode", uniqueCombo = true)
    var publicationCode: String? = null,

    /**
     * Url of the image
     */
    @DatabaseField(columnName = "url", uniqueCombo = true)
    var url: String? = null,

    /**
     * Position of the image
     */
    @DatabaseField(columnName = "position")
    var position: Int? = 0

) : Entity<DBAccommodationImage?> {

    /**
     * Copies every stored field except the generated primary key, so the target keeps its own row
     * identity.
     */
    override fun copy(entity: DBAccommodationImage?) {

        // A null source is ignored and leaves this image unchanged.
        if (entity != null) {
            // Together with publicationCode and url this forms the unique combination, so one
            // accommodation cannot hold the same image twice.
            accommodationId = entity.accommodationId
            publicationCode = entity.publicationCode
            url = entity.url
            position = entity.position
        }

    }

}
