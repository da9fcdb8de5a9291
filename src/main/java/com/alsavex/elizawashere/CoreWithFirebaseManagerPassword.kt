package com.alsavex.elizawashere

import org.kodein.di.TypeReference

/**
 * Second distinct String token class, paired with CoreWithFirebaseManagerUsername.
 */
class CoreWithFirebaseManagerPassword : TypeReference<String>()
