/*
 * Converts one ApiLibraryLicense into a LibraryLicense, copying name as it is and carrying desc
 * across as description, with no other change to either value.
 */
package com.alsavex.myportal.modules.about.domain.mappers

import com.alsavex.myportal.modules.about.data.datasource.api.entities.ApiLibraryLicense
import com.alsavex.myportal.modules.about.domain.entities.LibraryLicense
import com.welriria.core.classes.Mapper

class ApiLibraryLicenseToLibraryLicenseMapper : Mapper<ApiLibraryLicense, LibraryLicense>() {
    override fun map(value: ApiLibraryLicense) = LibraryLicense(
        name = value.name,
        description = value.desc
    )
}
