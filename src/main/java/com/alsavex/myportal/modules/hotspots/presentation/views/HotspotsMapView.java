/*
 * View contract for the hotspot map screen, whose loading result bundles the filtered hotspots,
 * every available filter and the hotspot count without filters into one object.
 */
package com.alsavex.myportal.modules.hotspots.presentation.views;

import com.alsavex.myportal.modules.hotspots.domain.entities.Filter;
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;

public interface HotspotsMapView extends LoadingMvpView<HotspotsMapView.LoadingResponse> {

    /**
     * Holds the three loading results and exposes them only through getters; the constructor takes
     * the filter list second and the count last, which is not the field order.
     */
    class LoadingResponse {

        private List<Hotspot> filteredHotspotsList;
        private int allHostpotsWithoutFiltersSize;
        private List<Filter> allFilterList;

        public LoadingResponse(List<Hotspot> filteredHotspotsList, List<Filter> allFilterList, int allHostpotsWithoutFiltersSize) {
            this.filteredHotspotsList = filteredHotspotsList;
            this.allFilterList = allFilterList;
            this.allHostpotsWithoutFiltersSize = allHostpotsWithoutFiltersSize;
        }

        public List<Hotspot> getFilteredHotspotsList() {
            return filteredHotspotsList;
        }

        public List<Filter> getAllFilterList() {
            return allFilterList;
        }

        public int getAllHostpotsWithoutFiltersSize() {
            return allHostpotsWithoutFiltersSize;
        }
    }
}
