/*
 * Receives the outcome of a remote configuration fetch as a boxed Boolean success flag.
 */
package com.welriria.core.data.datasource.firebase.callbacks;

@Deprecated
public interface FirebaseRemoteConfigCallback {
    void onRemoteConfigFetched(Boolean isSuccessful);
}
