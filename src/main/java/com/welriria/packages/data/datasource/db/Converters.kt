/*
 * Lets Room store DBSearchFilter.Type as its enum constant name and turn it back into the enum
 * when reading.
 */
package com.welriria.packages.data.datasource.db

import androidx.room.TypeConverter
import com.welriria.packages.data.datasource.db.entities.DBSearchFilter

object Converters {
    @TypeConverter
    @JvmStatic
    fun fromDBDBSearchFilterTypeToString(value: DBSearchFilter.Type): String {
        return value.toString()
    }

    @TypeConverter
    @JvmStatic
    fun fromStringToDBDBSearchFilterType(value: String): DBSearchFilter.Type {
        // valueOf throws IllegalArgumentException when the stored text matches no constant, so
        // renaming a constant breaks rows already saved.
        return DBSearchFilter.Type.valueOf(value)
    }
}
