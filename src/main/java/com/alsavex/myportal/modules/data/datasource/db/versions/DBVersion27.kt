/*
 * Upgrade step whose upgrade does nothing, so schema, data and caches stay as they are.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import android.content.Context
import com.j256.ormlite.support.ConnectionSource

/**
 * No need for query changes.
 */
class DBVersion27 {

    fun upgrade(context: Context, connectionSource: ConnectionSource) {

    }
}
