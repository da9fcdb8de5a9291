/*
 * Builds BookingVoucherViewModel instances for a ViewModelProvider, handing each one the
 * Application and voucher code given to this factory; any other requested class throws
 * IllegalArgumentException, because only that exact class is matched.
 */
package com.alsavex.myportal.modules.vouchers.presentation.viewmodels

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class BookingVoucherViewModelFactory(private val application: Application, private val voucherCode: String) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass == BookingVoucherViewModel::class.java) {
            return BookingVoucherViewModel(application, voucherCode) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
