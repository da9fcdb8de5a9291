/*
 * A singleton holding no state, usable only as a marker.
 */
package com.alsavex.myportal.events

object VoucherRedeemed
