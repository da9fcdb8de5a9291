/*
 * Screen contract for showing a loaded SkiRegion through the shared loading view behaviour.
 */
package com.alsavex.myportal.modules.slopemaps.presentation.views

import com.alsavex.myportal.modules.slopemaps.domain.entities.SkiRegion
import com.welriria.core.presentation.base.LoadingMvpView

interface SlopeMapDetailView : LoadingMvpView<SkiRegion>
