/*
 * View contract for a screen that loads a list of hotspot filters and is notified, with a boolean
 * flag, after saving them.
 */
package com.alsavex.myportal.modules.hotspots.presentation.views;

import com.alsavex.myportal.modules.hotspots.domain.entities.Filter;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;

public interface HotspotsFilterView extends LoadingMvpView<List<Filter>> {

    void onHotspotsFiltersSaved(boolean isEmpty);
}
