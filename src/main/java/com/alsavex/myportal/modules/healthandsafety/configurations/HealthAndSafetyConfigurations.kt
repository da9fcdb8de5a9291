/*
 * Exposes the health-and-safety feature settings for a given publication code as typed getters.
 * Each getter asks the inherited configurationsManager for that publication's string map, wraps
 * the map in a HealthAndSafetyConfigurationsAdapter and reads one property from it. No adapter or
 * map is kept between calls.
 */
package com.alsavex.myportal.modules.healthandsafety.configurations

import android.content.Context

import com.welriria.core.configurations.BaseConfigurations

class HealthAndSafetyConfigurations(context: Context) : BaseConfigurations(context) {
    fun getEnabled(publicationCode: String): Boolean = configurationsManagerAdapter(publicationCode).enabled
    fun getDoctorEnabled(publicationCode: String): Boolean = configurationsManagerAdapter(publicationCode).doctorEnabled
    fun getDoctorPhone(publicationCode: String): String? = configurationsManagerAdapter(publicationCode).doctorPhone
    fun getDoctorCode(publicationCode: String): String? = configurationsManagerAdapter(publicationCode).doctorCode
    fun getDoctorPartnershipName(publicationCode: String): String? = configurationsManagerAdapter(publicationCode).doctorPartnershipName
    fun getDoctorPartnershipImage(publicationCode: String): String? = configurationsManagerAdapter(publicationCode).doctorPartnershipImage
    fun getDoctorDisclaimerEnabled(publicationCode: String): Boolean = configurationsManagerAdapter(publicationCode).doctorDisclaimerEnabled
    fun getFaqKeyword(publicationCode: String): String? = configurationsManagerAdapter(publicationCode).faqKeyword
    fun getFaqEnabled(publicationCode: String): Boolean = configurationsManagerAdapter(publicationCode).faqEnabled

    /**
     * Builds a new adapter on every call, so each getter reflects whatever map the manager returns
     * at that moment. Reading several settings fetches the map once per setting.
     */
    private fun configurationsManagerAdapter(publicationCode: String): HealthAndSafetyConfigurationsAdapter {
        return configurationsManager.getConfigurations(publicationCode).let {
            HealthAndSafetyConfigurationsAdapter(it)
        }
    }
}
