/*
 * Drops the Excursion table with raw SQL issued through the accommodation DAO. Without IF EXISTS,
 * a missing table throws, and the error is logged.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.welriria.core.log.SundioLog

class DBVersion17 {
    fun upgrade(dbHelper: DatabaseHelper) {
        try {
            dbHelper.accommodationsDao.executeRaw("DROP TABLE Excursion;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

    }
}
