/*
 * Fetches Firebase Remote Config through the inherited FirebaseManager, turns the status and
 * message values into an AppStatus and passes it to the caller's callback. The work happens
 * asynchronously inside the fetch callback, so getAppStatus returns before any result exists.
 * Status text the AppStatus constructor does not recognise leaves its status null, and a failed
 * fetch yields no AppStatus at all.
 */
package com.alsavex.myportal.modules.splash.data.datasource.firebase;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alsavex.myportal.modules.splash.data.datasource.firebase.callbacks.FirebaseAppStatusCallback;
import com.alsavex.myportal.modules.splash.data.datasource.firebase.entities.AppStatus;
import com.welriria.core.data.datasource.firebase.FirebaseManager;
import com.welriria.core.data.datasource.firebase.callbacks.FirebaseRemoteConfigCallback;

public class SplashFirebaseManager extends FirebaseManager {

    //region VARIABLES (CONSTANTS)

    public static final String FIREBASE_REMOTECONFIG_KEY_STATUS = "status";
    /**
     * Remote Config keys read after a successful fetch.
     */
    public static final String FIREBASE_REMOTECONFIG_KEY_MESSAGE = "message";

    //endregion

    //region CONSTRUCTORS

    public SplashFirebaseManager(Context context) {
        super(context);
    }

    //endregion

    //region PUBLIC METHODS

    public void getAppStatus(final FirebaseAppStatusCallback callback) {
        fetchRemoteConfig(new FirebaseRemoteConfigCallback() {
            @Override
            public void onRemoteConfigFetched(Boolean success) {
                // Stays null when the fetch fails, so the callback then receives null rather than
                // a default status.
                AppStatus appStatus = null;

                if (success) {
                    String status = FirebaseRemoteConfig.getInstance().getString(FIREBASE_REMOTECONFIG_KEY_STATUS);
                    String message = FirebaseRemoteConfig.getInstance().getString(FIREBASE_REMOTECONFIG_KEY_MESSAGE);

                    // build AppStatus entity
                    appStatus = new AppStatus(status, message);

                    // if update forced then invalidate remote config cache
                    if (appStatus.isUpdateForced()) {
                        // Only a forced-update status invalidates the cache; other statuses leave
                        // it as it is.
                        invalidateRemoteConfigCache(true);
                    }
                }

                // Called once per fetch result, whether the fetch succeeded or not.
                callback.onAppStatusReceived(appStatus);
            }
        });
    }

    //endregion

}
