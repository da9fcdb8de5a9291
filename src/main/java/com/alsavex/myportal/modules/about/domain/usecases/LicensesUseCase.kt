/*
 * Runs as a UseCase that fetches license entries through an AboutDataProvider and maps them to
 * domain LibraryLicense values. Provider errors pass through unchanged. A successful list is
 * mapped as a whole and checked again with toSuccessOrNotFoundResult.
 */
package com.alsavex.myportal.modules.about.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.about.data.AboutDataProvider
import com.alsavex.myportal.modules.about.data.datasource.api.entities.ApiLibraryLicense
import com.alsavex.myportal.modules.about.domain.entities.LibraryLicense
import com.alsavex.myportal.modules.about.domain.mappers.ApiLibraryLicenseToLibraryLicenseMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

class LicensesUseCase(
    private val context: Context,
    dispatchers: DispatcherProvider
) : UseCase<List<LibraryLicense>>(dispatchers) {
    override val name = "LicensesUseCase"

    override suspend fun process(): Result<List<LibraryLicense>> {
        // A new provider, and with it a new AboutApiManager, is built on every call, so nothing is
        // cached between runs.
        val provider = AboutDataProvider(context)
        val result = provider.getLibrariesLicenses()

        return when (result) {
            is Result.Success -> {
                val licenses: List<ApiLibraryLicense> = result.data
                val resultMapper = ApiLibraryLicenseToLibraryLicenseMapper()
                toSuccessOrNotFoundResult(resultMapper.map(licenses))
            }
            is Result.Error -> result
        }
    }
}
