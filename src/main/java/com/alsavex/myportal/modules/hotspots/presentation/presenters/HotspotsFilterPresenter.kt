/*
 * Presents a ready-made list of hotspot filters and saves a new selection for one city and
 * publication code. loadData hands the list given to the constructor to the base presenter.
 * saveNewSelectedFilterSet runs SaveFiltersUseCase in presenterScope and tells the view only
 * whether the result was a Result.Success.
 */
package com.alsavex.myportal.modules.hotspots.presentation.presenters

import android.content.Context

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter
import com.alsavex.myportal.modules.hotspots.domain.usecases.SaveFiltersUseCase
import com.alsavex.myportal.modules.hotspots.presentation.views.HotspotsFilterView
import com.welriria.core.classes.Result
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.extensions.isCompletedOrNull
import com.welriria.core.presentation.base.LoadingMvpPresenter

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HotspotsFilterPresenter(
    context: Context,
    private val filterList: List<Filter>,
    private val cityId: Long,
    private val publicationCode: String,
    private val dispatchers: DispatcherProvider = DefaultDispatcherProvider
) : LoadingMvpPresenter<List<Filter>, HotspotsFilterView>(context) {

    private var saveFiltersJob: Job? = null

    override fun loadData() {
        // An empty list counts as a failure: a DataProviderException is passed to error, so an
        // empty filter screen is never shown as success.
        if (filterList.isNotEmpty()) {
            success(filterList)
        } else {
            error(DataProviderException())
        }
    }

    fun saveNewSelectedFilterSet(newFilterList: List<Filter>) {
        // A new save starts only when isCompletedOrNull holds for the previous job. Otherwise the
        // call is dropped, not queued.
        if (saveFiltersJob.isCompletedOrNull()) {
            saveFiltersJob = presenterScope.launch {
                // The view may detach while the use case runs, so isViewAttached is checked first.
                // Only a Boolean reaches the view, and a failed Result's exception is not
                // forwarded.
                SaveFiltersUseCase(
                    context,
                    newFilterList,
                    cityId,
                    publicationCode,
                    dispatchers
                ).execute().also { result ->
                    if (isViewAttached) view?.onHotspotsFiltersSaved(result is Result.Success)
                }
            }
        }
    }

    /**
     * Any failure, whatever its exception, shows the same no-hotspots string, because the
     * exception argument is ignored.
     */
    override fun showErrorMessage(exception: Throwable?) {
        if (isViewAttached) {
            view?.showError(
                context.getString(
                    R.string.hotspots_map_no_hotspots
                )
            )
        }
    }
}
