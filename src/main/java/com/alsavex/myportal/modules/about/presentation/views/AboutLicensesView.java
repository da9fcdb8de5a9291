/*
 * View contract for a screen that loads and then shows a list of library licenses.
 */
package com.alsavex.myportal.modules.about.presentation.views;

import com.alsavex.myportal.modules.about.domain.entities.LibraryLicense;
import com.welriria.core.presentation.base.LoadingMvpView;

import java.util.List;

public interface AboutLicensesView extends LoadingMvpView<List<LibraryLicense>> {
}
