/*
 * Double amount with an optional symbol and code, both null by default.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

data class DataPrice(
    val amount: Double,
    val symbol : String? = null,
    val code : String? = null
)
