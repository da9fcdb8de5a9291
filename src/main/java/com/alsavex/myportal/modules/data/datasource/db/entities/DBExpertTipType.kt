/*
 * Lists three tip scopes, each paired with its lowercase text value.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

enum class DBExpertTipType (val value: String){
    CITY("city"),
    REGION("region"),
    COUNTRY("country")
}
