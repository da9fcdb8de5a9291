/*
 * Contract for reading payment settings by publication code: two flags and one keyword string.
 */
package com.alsavex.myportal.configurations

interface ExternalPaymentsConfigurations {
    fun getPaymentsFaqEnabled(publicationCode: String): Boolean
    fun getPaymentsFaqKeyword(publicationCode: String): String
    fun getPaymentsPartialAvailable(publicationCode: String): Boolean
}
