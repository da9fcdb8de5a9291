/*
 * Holds a success flag, result code and a nullable JSON action.
 */
package com.welriria.payments.payments.domain.entities

import org.json.JSONObject

data class InitiatePaymentResponse(
    val isSuccess: Boolean,
    val resultCode: ResultCode,
    val action: JSONObject?
)
