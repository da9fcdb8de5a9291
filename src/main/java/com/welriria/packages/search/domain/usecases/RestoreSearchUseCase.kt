/*
 * Restores a saved Search by reverse-mapping it to its data form, passing it to the data provider,
 * and mapping the returned data back into a domain Search. An error from the provider is returned
 * unchanged, without any mapping.
 */
package com.welriria.packages.search.domain.usecases

import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.packages.search.data.SearchDataProvider
import com.welriria.packages.search.domain.entities.Search
import com.welriria.packages.search.domain.mappers.DataSearchToSearchMapper

public class RestoreSearchUseCase(
    private val searchToRestore: Search,
    private val searchDataProvider : SearchDataProvider,
    dispatchers: DispatcherProvider
) : UseCase<Search>(dispatchers) {

    public override val name: String
        get() = "RestoreSearchUseCase"

    override suspend fun process(): Result<Search> {
        val dataSearch = DataSearchToSearchMapper().reverseMap(searchToRestore)

        val result = searchDataProvider.restoreSearch(dataSearch)

        // A successful result goes through toSuccessOrNotFoundResult, so its status depends on
        // what the mapper returns.
        return when (result) {
            is Result.Success -> DataSearchToSearchMapper().map(result.data).toSuccessOrNotFoundResult()
            is Result.Error -> result
        }
    }
}
