/*
 * Wraps the voucher database helper so callers pass only the voucher list, and hands the stored
 * context to each helper call.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.db

import android.content.Context
import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.data.datasource.db.helpers.DBVouchersHelper

class VouchersDataManager(private val context: Context) {
    fun saveVouchers(vouchers: List<DBVoucher>) {
        // An empty list clears all stored vouchers instead of taking the update path.
        if (vouchers.isEmpty()) {
            DBVouchersHelper.deleteAll(context)
        } else {
            DBVouchersHelper.updateVouchers(context, vouchers)
        }
    }

    fun getAllVouchers(): List<DBVoucher>? {
        return DBVouchersHelper.getAllVouchers(context)
    }
}
