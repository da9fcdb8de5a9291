/*
 * Supplies RedeemVoucherViewModel to a ViewModelProvider, passing along the application, booking
 * number, booking amount and voucher it was given.
 */
package com.alsavex.myportal.modules.vouchers.presentation.viewmodels

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher

class RedeemVoucherViewModelFactory(
    private val application: Application,
    private val bookingNumber: Long,
    private val bookingAmount: Double,
    private val voucher: Voucher
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The class must match exactly, so any other class, including a subclass, reaches the
        // exception below.
        if (modelClass == RedeemVoucherViewModel::class.java) {
            return RedeemVoucherViewModel(application, bookingNumber, bookingAmount, voucher) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
