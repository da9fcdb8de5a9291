/*
 * Payment start outcome: success flag, result code and an optional JSON action.
 */
package com.welriria.payments.payments.data.entities

import org.json.JSONObject

data class DataInitiatePaymentResponse(
    val isSuccess: Boolean,
    val resultCode: DataResultCode,
    val action: JSONObject?,
)
