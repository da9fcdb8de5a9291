package com.alsavex.myportal.modules.data.datasource.db.entities

/**
 * Stores List<DBBooking> and List<DBVoucher> together.
 *
 * @property bookings is a booking list.
 * @property vouchers is a voucher list.
 */
class DBBookingsAndVouchers(var bookings: List<DBBooking>? = null, var vouchers: List<DBVoucher>? = null)
