/*
 * Typed reads over a flat string-to-string configuration map, looked up by fixed dotted key names.
 */
package com.alsavex.myportal.modules.menu.configurations

class MenuConfigurationsAdapter(val configurations: Map<String, String>) {

    companion object {
        private const val MENU_EMERGENCY_TITLE_KEY = "menu.emergency.title"
        private const val MENU_EMERGENCY_FAQ_KEYWORD_KEY = "menu.emergency.faq.keyword"
        private const val MENU_EMERGENCY_FAQ_ENABLED_KEY = "menu.emergency.faq.enabled"
    }

    fun getMenuEmergencyTitle(): String? {
        return configurations[MENU_EMERGENCY_TITLE_KEY]
    }

    fun getMenuEmergencyFaqKeyword(): String? {
        return configurations[MENU_EMERGENCY_FAQ_KEYWORD_KEY]
    }

    /**
     * String?.toBoolean() gives true only for a non-null, case-insensitive "true", so a missing
     * key, "yes" or "1" all give false.
     */
    fun getMenuEmergencyFaqEnabled(): Boolean {
        return configurations[MENU_EMERGENCY_FAQ_ENABLED_KEY].toBoolean()
    }
}
