/*
 * Runs a search against the API, merges the server's filter options with values the caller has
 * already chosen, stores the merged options in the local database, and then rebuilds the search
 * model from what the database returns. `search` and `restoreSearch` both write filters first and
 * then call `buildDataSearchResult`, which reads through `db.getAllFilters` rather than the list
 * just written, so the write must come first. `getFilterOptions` reads back the stored options of
 * one type. Errors from the API and the database are turned into `Result.Error`, and the public
 * paths pass them through `dataProviderExceptionFactory`.
 */
package com.welriria.packages.search.data

import android.content.Context
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.packages.data.datasource.db.PackagesDataBase
import com.welriria.packages.data.datasource.db.entities.DBSearchFilter
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOption
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionMetadata
import com.welriria.packages.data.datasource.db.entities.DBSearchFilterOptionWithMetadata
import com.welriria.packages.search.data.datasource.api.SearchApiManager
import com.welriria.packages.search.data.datasource.api.entities.ApiSearch
import com.welriria.packages.search.data.datasource.api.entities.ApiSearchRequest
import com.welriria.packages.search.data.datasource.api.responses.SearchApiResponse
import com.welriria.packages.search.data.datasource.db.SearchDataManager
import com.welriria.packages.search.data.entities.DataSearch
import com.welriria.packages.search.data.entities.DataSearchFilter
import com.welriria.packages.search.data.entities.DataSearchFilterOption
import com.welriria.packages.search.data.mappers.ApiSearchFilterOptionMetadataToDBSearchFilterOptionMetadata
import com.welriria.packages.search.data.mappers.ApiSearchFilterOptionToDBSearchFilterOptionMapper
import com.welriria.packages.search.data.mappers.ApiSearchFilterTypeToDBSearchFilterTypeMapper
import com.welriria.packages.search.data.mappers.DBSearchFilterOptionWithMetadataToDataSearchFilterMapper
import com.welriria.packages.search.data.mappers.DBSearchFilterTypeToDataSearchFilterTypeMapper
import com.welriria.packages.search.data.mappers.DataSearchFilterOptionToDBSearchFilterOptionWithMetadata
import com.welriria.packages.search.data.mappers.DataSearchFilterTypeMapperToDBSearchFilterType

/**
 * Uses the `apiParams` and `userCatalog` inherited from `DataProvider` to build its API manager.
 */
class SearchDataProvider(
    context: Context,
) : DataProvider(context, UserCatalog(context)) {

    /**
     * Stores and reads filter options in `PackagesDataBase`.
     */
    private val db: SearchDataManager
    private val api: SearchApiManager
    /**
     * Turns raw exceptions into the errors this provider returns, and is applied at the public
     * method boundaries.
     */
    private val dataProviderExceptionFactory: DataProviderExceptionFactory =
        DataProviderExceptionFactory

    /**
     * Both managers are built once per provider, from the context given to the constructor.
     */
    init {
        val apiConfig: ApiConfig = ApiConfig.getInstance(context, apiParams)
        api = SearchApiManager(context, apiConfig, apiParams, userCatalog)

        val dataBase: PackagesDataBase = PackagesDataBase.getInstance(context)
        db = SearchDataManager(dataBase)
    }

    /**
     * The values in `customDataFilterValues` become selected options that replace whatever the API
     * returned for the same filter types. The `total` from the API is carried into the result.
     */
    suspend fun search(apiSearchRequest: ApiSearchRequest, customDataFilterValues: Map<DataSearchFilter.Type, List<String>>): Result<DataSearch> {
        // Ordinary exceptions are kept as they are, and any other `Throwable` is replaced by
        // `UnexpectedException`, so the method returns a `Result` instead of throwing.
        val result: Result<SearchApiResponse> = try {
            api.search(apiSearchRequest).toResult(UnavailableException())
        } catch (e: Exception) {
            Result.Error(e)
        } catch (e: Throwable) {
            Result.Error(UnexpectedException())
        }

        // If the API call fails, the method returns at once, before anything is written to the
        // database.
        val response: SearchApiResponse = when (result) {
            is Result.Success -> result.data
            is Result.Error -> return Result.Error(dataProviderExceptionFactory.create(result.exception))
        }

        val customDataSearchFilters = extractDBSearchFiltersFromCustomDataFilterValues(customDataFilterValues)
        // Holds the filter types the caller supplied values for, each type listed once.
        val customDataSearchFilterTypes = customDataSearchFilters.map { it.option.filterType }.distinct()

        val apiSearch: ApiSearch = response.search
        // A filter type the caller supplied drops all of the API's options for that type. For
        // example, custom `{X: [a, b]}` with API options `X: a, b, c` and `Y: d` stores `Y: d`,
        // `X: a` and `X: b`, and both X options are marked selected.
        val apiDataSearchFilters: List<DBSearchFilterOptionWithMetadata> = extractDBSearchFiltersFromApiSearch(apiSearch)
            .filter { it.option.filterType !in customDataSearchFilterTypes }

        val dbSearchFilters: List<DBSearchFilterOptionWithMetadata> = apiDataSearchFilters + customDataSearchFilters
        // Runs before `buildDataSearchResult`, which reads the database and so has to see these
        // rows.
        saveDatabaseSearchFilters(dbSearchFilters)

        // A missing total from the API is reported as 0.
        val total: Int = apiSearch.total ?: 0

        // `buildDataSearchResult` returns raw exceptions, so they are passed through the factory
        // here.
        val searchResult: Result<DataSearch> = buildDataSearchResult(total)
        return when (searchResult) {
            is Result.Success -> searchResult
            is Result.Error -> Result.Error(dataProviderExceptionFactory.create(searchResult.exception))
        }
    }

    /**
     * Writes a `DataSearch` built earlier back into the database and rebuilds it with the same
     * `total`, without calling the API. Errors from the rebuild are returned without going through
     * the factory.
     */
    suspend fun restoreSearch(dataSearch: DataSearch): Result<DataSearch> {
        val dbSearchFilters = extractDBSearchFiltersFromDataSearch(dataSearch)
        saveDatabaseSearchFilters(dbSearchFilters)
        return buildDataSearchResult(dataSearch.total)
    }

    /**
     * Maps the requested type to its database type and reads only the stored options of that type.
     */
    suspend fun getFilterOptions(filterType: DataSearchFilter.Type): Result<List<DataSearchFilterOption>> {
        val mapper = DataSearchFilterTypeMapperToDBSearchFilterType()
        val dbFilterType: com.welriria.packages.data.datasource.db.entities.DBSearchFilter.Type =
            mapper.map(filterType)

        val result: Result<List<DBSearchFilterOptionWithMetadata>> =
            db.getFiltersByFilterType(dbFilterType)

        val data: List<DBSearchFilterOptionWithMetadata> = when (result) {
            is Result.Success -> result.data
            is Result.Error -> return Result.Error(dataProviderExceptionFactory.create(result.exception))
        }

        val dataSearchFilterOptions: List<DataSearchFilterOption> =
            DBSearchFilterOptionWithMetadataToDataSearchFilterMapper().map(data)

        // Lets `toSuccessOrNotFoundResult` decide between success and an error for the mapped
        // list, and any error is then passed through the factory.
        val dataFilterOptionResult: Result<List<DataSearchFilterOption>> =
            toSuccessOrNotFoundResult(dataSearchFilterOptions)
        return when (dataFilterOptionResult) {
            is Result.Success -> dataFilterOptionResult
            is Result.Error -> Result.Error(dataProviderExceptionFactory.create(dataFilterOptionResult.exception))
        }
    }

    /**
     * Reads every stored filter option and groups the options into one `DataSearchFilter` per
     * type. Each stage goes through `toSuccessOrNotFoundResult`, and the first error is returned
     * unwrapped at once.
     */
    private suspend fun buildDataSearchResult(total: Int): Result<DataSearch> {
        val dbTypeMapper = DBSearchFilterTypeToDataSearchFilterTypeMapper()
        val dbFilterOptionsMapper = DBSearchFilterOptionWithMetadataToDataSearchFilterMapper()

        val resultOfAllDBSearchFilterOptions: Result<List<DBSearchFilterOptionWithMetadata>> =
            db.getAllFilters()
        if (resultOfAllDBSearchFilterOptions is Result.Error)
            return Result.Error(resultOfAllDBSearchFilterOptions.exception)

        val dbSearchFilterOptions: List<DBSearchFilterOptionWithMetadata> =
            (resultOfAllDBSearchFilterOptions as Result.Success).data
        // `groupBy` keeps the order in which each type first appears in the database result, so
        // filters come out in that order.
        val dbSearchFilterOptionsGroupedByType: Map<DBSearchFilter.Type, List<DBSearchFilterOptionWithMetadata>> =
            dbSearchFilterOptions.groupBy { it.option.filterType }

        val resultOfDBSearchFilterOptionsGroupedByType: Result<Map<DBSearchFilter.Type, List<DBSearchFilterOptionWithMetadata>>> =
            toSuccessOrNotFoundResult(dbSearchFilterOptionsGroupedByType)
        if (resultOfDBSearchFilterOptionsGroupedByType is Result.Error)
            return Result.Error(resultOfDBSearchFilterOptionsGroupedByType.exception)

        val dbSearchFilterOptionsMap: Map<DBSearchFilter.Type, List<DBSearchFilterOptionWithMetadata>> =
            (resultOfDBSearchFilterOptionsGroupedByType as Result.Success).data
        // Each group is mapped to a domain type and a list of domain options.
        val dataSearchFilters: List<DataSearchFilter> = dbSearchFilterOptionsMap.map { entry ->
            val filterType = dbTypeMapper.map(entry.key)
            val dataSearchFilterOptions = dbFilterOptionsMapper.map(entry.value)
            DataSearchFilter(filterType, dataSearchFilterOptions)
        }

        val resultOfDataSearchFilters = toSuccessOrNotFoundResult(dataSearchFilters)
        if (resultOfDataSearchFilters is Result.Error)
            return Result.Error(resultOfDataSearchFilters.exception)

        val dataFilters: List<DataSearchFilter> =
            (resultOfDataSearchFilters as Result.Success).data

        // The `total` comes from the caller and is not computed from the stored options.
        val dataSearch = DataSearch(total, dataFilters)

        return toSuccessOrNotFoundResult(dataSearch)
    }

    /**
     * Flattens the options of every filter into one list. Each filter gets its own mapper, bound
     * to that filter's type, so every row carries the type it came from.
     */
    private fun extractDBSearchFiltersFromDataSearch(dataSearch: DataSearch): List<DBSearchFilterOptionWithMetadata> {
        val dbSearchFilters = mutableListOf<DBSearchFilterOptionWithMetadata>()

        dataSearch.filters.forEach { filter ->
            val mapper = DataSearchFilterOptionToDBSearchFilterOptionWithMetadata(filter.type)
            val mappedFilterOptions: List<DBSearchFilterOptionWithMetadata> =
                filter.options.map { mapper.map(it) }
            dbSearchFilters.addAll(mappedFilterOptions)
        }

        return dbSearchFilters
    }

    /**
     * Converts API filters into database rows: one row per option, together with its metadata.
     */
    private fun extractDBSearchFiltersFromApiSearch(apiSearch: ApiSearch): List<DBSearchFilterOptionWithMetadata> {
        val dbFilterTypeMapper = ApiSearchFilterTypeToDBSearchFilterTypeMapper()
        val dbSearchFilters = mutableListOf<DBSearchFilterOptionWithMetadata>()

        // A null `filters` list gives an empty result.
        apiSearch.filters?.forEach { filter ->
            val type = filter.type?.let { dbFilterTypeMapper.map(it) } ?: return@forEach

            // A filter with a null `options` list adds no rows.
            filter.options?.forEach { filterOption ->
                val filterOptionMapper = ApiSearchFilterOptionToDBSearchFilterOptionMapper(type)
                val option = filterOptionMapper.map(filterOption)

                // mapping metadata
                val searchFilterId = 0L
                val filterOptionMetadataMapper =
                    ApiSearchFilterOptionMetadataToDBSearchFilterOptionMetadata(searchFilterId)
                val metadata: List<DBSearchFilterOptionMetadata> =
                    filterOptionMetadataMapper.map(filterOption.metadata)

                // Pairs the option row with its own metadata rows, so they can be saved together.
                val dbFilterOption = DBSearchFilterOptionWithMetadata(option, metadata)
                dbSearchFilters.add(dbFilterOption)
            }
        }

        return dbSearchFilters
    }

    /**
     * Turns each supplied value into a selected option with no caption, no count and no metadata.
     * For example, `{A: ["1", "2"], B: []}` gives two options of type A, and B contributes
     * nothing.
     */
    private fun extractDBSearchFiltersFromCustomDataFilterValues(dataFilterValues: Map<DataSearchFilter.Type, List<String>>): List<DBSearchFilterOptionWithMetadata> {
        val mapper = DataSearchFilterTypeMapperToDBSearchFilterType()

        val dbOptions: List<DBSearchFilterOptionWithMetadata> = dataFilterValues.map { entry ->
            entry.value.map { optionValue ->
                val dbSearchFilterOption = DBSearchFilterOption(
                    filterType = mapper.map(entry.key),
                    isSelected = true,
                    value = optionValue,
                    caption = null,
                    count = null,
                )

                val dbSearchFilterOptionMetadata = emptyList<DBSearchFilterOptionMetadata>()
                DBSearchFilterOptionWithMetadata(
                    option = dbSearchFilterOption,
                    metadata = dbSearchFilterOptionMetadata
                )
            }
        }.flatten()

        return dbOptions
    }

    /**
     * Writes nothing when the list is empty, and the database is left as it was.
     */
    private suspend fun saveDatabaseSearchFilters(dbFilters: List<DBSearchFilterOptionWithMetadata>) {
        if (dbFilters.isNotEmpty())
            db.createOrUpdateFilters(dbFilters)
    }
}
