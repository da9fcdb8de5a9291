/*
 * Holds one entry of a booking draft's participants list; only the numeric id is required, and
 * either name may be absent.
 */
package com.alsavex.myportal.modules.selfservices.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ApiParticipant(
    @SerializedName("id") @Expose val participantId: Long,
    @SerializedName("firstName") @Expose val firstName: String? = null,
    @SerializedName("lastName") @Expose val lastName: String? = null
)
