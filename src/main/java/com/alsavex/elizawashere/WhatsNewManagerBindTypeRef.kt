package com.alsavex.elizawashere

import com.welriria.whatsnew.whatsnew.domain.WhatsNewManager

import org.kodein.di.TypeReference

/**
 * The subclass keeps WhatsNewManager as a runtime type argument for binding lookups.
 */
class WhatsNewManagerBindTypeRef : TypeReference<WhatsNewManager>()
