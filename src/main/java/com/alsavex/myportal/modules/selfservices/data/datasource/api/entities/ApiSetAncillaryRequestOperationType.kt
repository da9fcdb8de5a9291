/*
 * Names the operation of a set-option request; Gson's @SerializedName fixes each constant's JSON
 * name.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Sent as the capitalised JSON strings "Add" and "Swap".
 */
enum class ApiSetAncillaryRequestOperationType {
    @SerializedName("Add") @Expose ADD,
    @SerializedName("Swap") @Expose SWAP
}
