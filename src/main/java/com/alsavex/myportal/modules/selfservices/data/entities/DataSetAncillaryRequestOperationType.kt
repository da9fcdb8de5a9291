/*
 * Lists the two kinds of ancillary change a request can carry.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

enum class DataSetAncillaryRequestOperationType {
    ADD,
    SWAP
}
