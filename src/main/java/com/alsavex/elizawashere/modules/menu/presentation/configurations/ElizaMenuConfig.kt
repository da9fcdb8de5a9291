/*
 * Turns on the articles section in the menu by always answering true.
 */
package com.alsavex.elizawashere.modules.menu.presentation.configurations

import com.alsavex.myportal.modules.menu.presentation.configurations.MenuConfig

class ElizaMenuConfig : MenuConfig {
    override fun isArticlesSectionAvailable(): Boolean = true
}
