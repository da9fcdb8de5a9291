/*
 * Schema step that creates the DBBenefit table without dropping anything first. If the table
 * already exists, createTable throws and the exception is caught, leaving existing rows.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBenefit
import com.welriria.core.log.SundioLog

/**
 * Adds the table for storing benefits.
 */
class DBVersion31 {

    fun upgrade(connectionSource: ConnectionSource) {
        try {
            TableUtils.createTable(connectionSource, DBBenefit::class.java)
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }
}
