/*
 * Adds latitude and longitude DOUBLE columns to Accommodation through raw SQL. They have no
 * default, so existing rows hold null.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.welriria.core.log.SundioLog

class DBVersion16 {
    fun upgrade(dbHelper: DatabaseHelper) {
        try {
            dbHelper.accommodationsDao.executeRaw("ALTER TABLE Accommodation ADD COLUMN latitude DOUBLE;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

        // This step has its own try, so longitude is still added if the latitude step fails.
        try {
            dbHelper.accommodationsDao.executeRaw("ALTER TABLE Accommodation ADD COLUMN longitude DOUBLE;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }

    }
}
