/*
 * Upgrade step that creates the travel guide table from its mapping and then runs a raw statement
 * naming an Excursion table; each step is guarded separately, so failures are only logged.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.alsavex.myportal.modules.data.datasource.db.entities.DBTravelGuide
import com.welriria.core.log.SundioLog

class DBVersion7 {

    fun upgrade(connectionSource: ConnectionSource, dbHelper: DatabaseHelper) {

        // 7] TravelGuide.
        try {
            TableUtils.createTable(connectionSource, DBTravelGuide::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }

        // 7] Excursion.
        try {
            // The accommodations DAO just carries the raw statement; it has no bearing on which
            // table is created.
            val dao = dbHelper.accommodationsDao
            dao.executeRaw("CREATE TABLE Excursion;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e, true)
        }
    }
}
