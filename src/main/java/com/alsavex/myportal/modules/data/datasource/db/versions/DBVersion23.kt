/*
 * Schema step that adds voucherType and companyOrigin text columns to Voucher.
 */
package com.alsavex.myportal.modules.data.datasource.db.versions

import com.alsavex.myportal.modules.data.datasource.db.DatabaseHelper
import com.welriria.core.log.SundioLog

class DBVersion23 {

    fun upgrade(dbHelper: DatabaseHelper) {
        try {
            dbHelper.vouchersDao.executeRaw("ALTER TABLE Voucher ADD COLUMN voucherType VARCHAR;")
            // This shares the try with the line above, so if adding voucherType fails, this column
            // is never added.
            dbHelper.vouchersDao.executeRaw("ALTER TABLE Voucher ADD COLUMN companyOrigin VARCHAR;")
        } catch (e: Exception) {
            SundioLog.e("MyPortal", e)
        }
    }
}
