/*
 * Maps every data-layer payment result code to the domain ResultCode of the same name, so the two
 * enums must keep the same members.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataResultCode
import com.welriria.payments.payments.domain.entities.ResultCode

internal class DataResultCodeToResultCodeMapper: Mapper<DataResultCode, ResultCode>() {
    override fun map(value: DataResultCode): ResultCode {
        // UNKNOWN maps to UNKNOWN instead of failing. There is no else branch, so a constant added
        // to DataResultCode stops compilation until it gets a matching ResultCode and a branch
        // here.
        return when(value){
            DataResultCode.AUTHORISED -> ResultCode.AUTHORISED
            DataResultCode.CANCELLED -> ResultCode.CANCELLED
            DataResultCode.ERROR -> ResultCode.ERROR
            DataResultCode.REFUSED -> ResultCode.REFUSED
            DataResultCode.IDENTIFY_SHOPPER -> ResultCode.IDENTIFY_SHOPPER
            DataResultCode.CHALLENGE_SHOPPER -> ResultCode.CHALLENGE_SHOPPER
            DataResultCode.REDIRECT_SHOPPER -> ResultCode.REDIRECT_SHOPPER
            DataResultCode.PENDING -> ResultCode.PENDING
            DataResultCode.RECEIVED -> ResultCode.RECEIVED
            DataResultCode.UNKNOWN -> ResultCode.UNKNOWN
        }
    }

}
