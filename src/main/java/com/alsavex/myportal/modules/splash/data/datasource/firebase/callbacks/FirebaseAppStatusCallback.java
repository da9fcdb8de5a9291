/*
 * Receives the fetched AppStatus, or null when the Remote Config fetch failed.
 */
package com.alsavex.myportal.modules.splash.data.datasource.firebase.callbacks;

import com.alsavex.myportal.modules.splash.data.datasource.firebase.entities.AppStatus;

public interface FirebaseAppStatusCallback {

    void onAppStatusReceived(AppStatus appStatus);

}
