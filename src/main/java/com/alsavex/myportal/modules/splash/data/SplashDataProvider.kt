/*
 * Fetches the application status from Firebase through SplashFirebaseManager and passes it to a
 * DataProviderCallback. Each result is wrapped as a successful response marked with the Firebase
 * provider.
 */
package com.alsavex.myportal.modules.splash.data

import android.content.Context
import com.alsavex.myportal.modules.splash.data.datasource.firebase.SplashFirebaseManager
import com.alsavex.myportal.modules.splash.data.datasource.firebase.entities.AppStatus
import com.welriria.core.data.DataProviderCallback
import com.welriria.core.data.DataProviderResponse

class SplashDataProvider(context: Context) {

    private val firebase = SplashFirebaseManager(context)

    /**
     * Retrieve from firebase the Application status
     */
    fun getAppStatus(callback: DataProviderCallback<DataProviderResponse<AppStatus>>) {
        // Every result counts as success, with a null error, and onSuccess always runs before
        // onComplete.
        firebase.getAppStatus { result ->
            callback.onSuccess(DataProviderResponse(true, result, DataProviderResponse.Provider.FIREBASE, null))
            callback.onComplete()
        }
    }

}
