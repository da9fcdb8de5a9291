/*
 * Two-value enum, ABSOLUTE or PERCENTAGE; declaration order fixes each ordinal.
 */
package com.alsavex.myportal.modules.selfservices.data.entities

enum class DataPriceType {
    ABSOLUTE, PERCENTAGE
}
