/*
 * Kodein type token for the myportal menu module's MenuConfig type.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.menu.presentation.configurations.MenuConfig

import org.kodein.di.TypeReference

class MenuConfigTypeReference : TypeReference<MenuConfig>()
