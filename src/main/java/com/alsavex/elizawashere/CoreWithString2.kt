package com.alsavex.elizawashere

import org.kodein.di.TypeReference

/**
 * Second distinct String token class, paired with CoreWithString1.
 */
class CoreWithString2 : TypeReference<String>()
