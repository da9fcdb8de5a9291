/*
 * Maps one row of the ExpertTip table, which holds a tip's description, image and author, tied to
 * an order and to a target given by typeId, type and typePublicationCode. ORMLite creates the
 * table from the annotations. The four uniqueCombo columns form one joint unique key, so only one
 * tip is stored for each order and target.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity

@DatabaseTable(tableName = "ExpertTip")
data class DBExpertTip(
    @DatabaseField(columnName = "PRIMARY", generatedId = true)
    private val primary: Int = 0,
    @DatabaseField(columnName = "orderId", uniqueCombo = true)
    var orderId: Long? = null,
    @DatabaseField(columnName = "typeId", uniqueCombo = true)
    var typeId: Long? = null,
    @DatabaseField(columnName = "type", uniqueCombo = true)
    var type: String? = null,
    @DatabaseField(columnName = "typePublicationCode", uniqueCombo = true)
    var typePublicationCode: String? = null,
    @DatabaseField(columnName = "description")
    var description: String? = null,
    @DatabaseField(columnName = "image")
    var image: String? = null,
    @DatabaseField(columnName = "authorPicture")
    var authorPicture: String? = null,
    @DatabaseField(columnName = "authorName")
    var authorName: String? = null
) : Entity<DBExpertTip> {

    /**
     * Takes all values from the given entity except primary, so this object keeps pointing at its
     * own database row after the copy.
     */
    override fun copy(entity: DBExpertTip) {
        orderId = entity.orderId
        typeId = entity.typeId
        type = entity.type
        typePublicationCode = entity.typePublicationCode
        description = entity.description
        description = entity.description
        image = entity.image
        authorPicture = entity.authorPicture
        authorName = entity.authorName
    }

}
