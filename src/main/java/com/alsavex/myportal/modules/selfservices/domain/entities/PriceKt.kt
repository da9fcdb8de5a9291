/*
 * Formats a nullable Price: null gives an empty string, a missing code gives the raw amount,
 * otherwise PriceFormatter output.
 */
@file:JvmName("PriceKt")

package com.alsavex.myportal.modules.selfservices.domain.entities

import com.welriria.core.presentation.formatters.PriceFormatter

fun Price?.toStringFormatted(): String = this?.let {
	if (it.code != null) PriceFormatter.toPriceWithSymbol(it.code, it.amount, true) else it.amount.toString()
} ?: ""
