/*
 * Subclasses Kodein TypeReference to capture the WhatsNewNavigator type at runtime.
 */
package com.alsavex.elizawashere

import com.welriria.whatsnew.WhatsNewNavigator

import org.kodein.di.TypeReference

class WhatsNewNavigatorBindTypeRef : TypeReference<WhatsNewNavigator>()
