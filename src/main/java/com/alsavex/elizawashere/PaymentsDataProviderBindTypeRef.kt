/*
 * Subclasses Kodein TypeReference to capture the PaymentsDataProvider type at runtime.
 */
package com.alsavex.elizawashere

import com.welriria.payments.payments.data.PaymentsDataProvider

import org.kodein.di.TypeReference

internal class PaymentsDataProviderBindTypeRef : TypeReference<PaymentsDataProvider>()
