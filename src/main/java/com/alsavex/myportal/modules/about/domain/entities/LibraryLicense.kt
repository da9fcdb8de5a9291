package com.alsavex.myportal.modules.about.domain.entities

/**
 * A library used by the app, as the licenses screen shows it: its name and its license text.
 */
data class LibraryLicense(
    val name: String?,
    val description: String?
)
