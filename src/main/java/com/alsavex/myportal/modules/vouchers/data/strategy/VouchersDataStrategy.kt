/*
 * Passes a 5-minute expiration time and a 30-minute fatal expiration time to the shared
 * DataStrategy base constructor.
 */
package com.alsavex.myportal.modules.vouchers.data.strategy

import android.content.Context
import com.welriria.core.data.strategy.DataStrategy

class VouchersDataStrategy(context: Context) : DataStrategy(context, EXPIRATION_TIME_IN_MINUTES, FATAL_EXPIRATION_TIME_IN_MINUTES) {

    companion object {
        private const val EXPIRATION_TIME_IN_MINUTES = 5
        private const val FATAL_EXPIRATION_TIME_IN_MINUTES = 30
    }
}
