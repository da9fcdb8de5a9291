/*
 * Turns the API's initiate-payment reply into the data-layer response by parsing its raw payment
 * response string as JSON. The result code goes through StringToDataResultCodeMapper, and the
 * action object is passed on unchanged.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiInitiatePayment
import com.welriria.payments.payments.data.entities.DataInitiatePaymentResponse
import org.json.JSONObject

class ApiInitiatePaymentToDataInitiatePaymentResponseMapper:
    Mapper<ApiInitiatePayment, DataInitiatePaymentResponse>() {

    override fun map(value: ApiInitiatePayment): DataInitiatePaymentResponse {
        val jsonObject = JSONObject(value.adyenPaymentResponse)
        // optString does not throw when resultCode is absent; the value it returns then matches no
        // known code and maps to UNKNOWN.
        val resultCodeString = jsonObject.optString("resultCode")
        // Null when the reply has no action object.
        val action = jsonObject.optJSONObject("action")
        return DataInitiatePaymentResponse(
            isSuccess = value.isSuccess,
            resultCode = StringToDataResultCodeMapper().map(resultCodeString),
            action = action
        )
    }
}
