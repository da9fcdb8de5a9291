/*
 * Kodein type token for ElizaMenuConfig, used by MenuModuleBinder's singleton binding.
 */
package com.alsavex.elizawashere

import com.alsavex.elizawashere.modules.menu.presentation.configurations.ElizaMenuConfig

import org.kodein.di.TypeReference

class ElizaMenuConfigTypeReference : TypeReference<ElizaMenuConfig>()
