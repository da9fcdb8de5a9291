/*
 * Signs in to Firebase Auth with injected master credentials before resolving Storage download
 * URLs, and fetches Remote Config through a chain of completion listeners. Suspend calls turn
 * thrown failures into Result values, and getStorageUri also logs its failures through SundioLog.
 * The Remote Config chain first sets defaults, then settings, then runs fetchAndActivate. A
 * persisted flag in FirebasePreferences links invalidateRemoteConfigCache to remoteConfigSettings:
 * a set flag makes the next fetch use a zero minimum interval, and every completed fetch clears it
 * again.
 */
package com.welriria.core.data.datasource.firebase

import android.content.Context
import android.net.Uri
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.storage.FirebaseStorage
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.data.datasource.firebase.FirebaseConfig.FIREBASE_REMOTECONFIG_CACHE_SECONDS
import com.welriria.core.data.datasource.firebase.FirebaseConfig.FIREBASE_REMOTECONFIG_CACHE_SECONDS_DEBUG
import com.welriria.core.data.datasource.firebase.FirebaseConfig.FIREBASE_REMOTECONFIG_TIMEOUT_SECONDS
import com.welriria.core.data.datasource.firebase.callbacks.FirebaseRemoteConfigCallback
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.log.SundioLog
import kotlinx.coroutines.tasks.await
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

open class FirebaseManager(context: Context) : KodeinAware {
    override val kodein: Kodein by kodein(context)

    companion object {
        private const val TAG = "FirebaseManager"
    }

    /**
     * Resolved lazily from the Kodein container by tag on first access, so a missing binding fails
     * at first use rather than at construction.
     */
    private val debugMode by instance<Boolean>("DI_DATA_MODULE_IS_DEBUG")
    private val firebaseUsername by instance<String>("DI_DATA_MODULE_FIREBASE_MANAGER_USERNAME")
    private val firebasePassword by instance<String>("DI_DATA_MODULE_FIREBASE_MANAGER_PASSWORD")

    private val preferences = FirebasePreferences(context)

    /**
     * Returns Success at once whenever any user is already signed in, so the given credentials are
     * used only when there is no current session.
     */
    private suspend fun authenticateUser(email: String, pwd: String): Result<Unit> {

        val firebaseAuth = FirebaseAuth.getInstance()
        if (firebaseAuth.currentUser != null) return Result.Success(Unit)

        // A failed Task makes await throw, which becomes Result.Error with that exception; a
        // Throwable that is not an Exception is replaced by UnexpectedException.
        val authResult = try {
            firebaseAuth
                .signInWithEmailAndPassword(email, pwd).await().toResult(UnavailableException())
        } catch (e: Exception) {
            Result.Error(e)
        } catch (t: Throwable) {
            Result.Error(UnexpectedException())
        }
        // Drops the sign-in payload and keeps only success or the error.
        return when (authResult) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> Result.Error(authResult.exception)
        }
    }

    /**
     * Protected so that subclasses can sign in with the injected master credentials.
     */
    protected suspend fun authenticateMasterUser() = authenticateUser(
        firebaseUsername, firebasePassword
    )

    @Deprecated("[coroutines-migration] in a future this will be migrated using coroutines")
    fun fetchRemoteConfig(fetchedCallback: FirebaseRemoteConfigCallback?) {

        // This catch sees only exceptions thrown while the chain is being set up. A failed Task
        // inside the chain does not reach it; it shows up instead as isSuccessful being false.
        try {
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            remoteConfig.setDefaultsAsync(FirebaseConfig.FIREBASE_REMOTECONFIG_DEFAULTS_FILE)
                .addOnCompleteListener {
                    // Runs once defaults are set, whether or not that step succeeded, and reads
                    // the invalidation flag at this point.
                    remoteConfig.setConfigSettingsAsync(remoteConfigSettings)
                        .addOnCompleteListener {
                            remoteConfig.fetchAndActivate()
                                .addOnCompleteListener { onCompleteTask ->
                                    invalidateRemoteConfigCache(false)
                                    fetchedCallback?.onRemoteConfigFetched(onCompleteTask.isSuccessful)
                                }
                        }
                }
        } catch (e: Exception) {
            SundioLog.e(TAG, e, true)
            fetchedCallback?.onRemoteConfigFetched(false)
        }
    }

    /**
     * Rebuilt on each access so it always reflects the current debug mode and invalidation flag.
     */
    private val remoteConfigSettings: FirebaseRemoteConfigSettings
        get() {

            // An invalidated cache forces a fresh fetch
            val cacheExpiration = when {
                debugMode -> FIREBASE_REMOTECONFIG_CACHE_SECONDS_DEBUG
                preferences.isRemoteConfigCacheInvalidated -> 0L
                else -> FIREBASE_REMOTECONFIG_CACHE_SECONDS
            }

            return FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(cacheExpiration)
                .setFetchTimeoutInSeconds(FIREBASE_REMOTECONFIG_TIMEOUT_SECONDS)
                .build()
        }

    /**
     * The default of true marks the cache stale. fetchRemoteConfig passes false once a fetch has
     * finished.
     */
    fun invalidateRemoteConfigCache(invalidate: Boolean = true) {
        preferences.isRemoteConfigCacheInvalidated = invalidate
    }

    suspend fun getStorageUri(storagePath: String): Result<StorageUriResponse> {

        // If sign-in fails, this logs the error and returns the same exception without touching
        // Storage.
        authenticateMasterUser().let {
            if (it is Result.Error) {
                val e = it.exception
                SundioLog.e(TAG, "FirebaseManager fetchStorage exception: " + e.message, true)
                return Result.Error(e)
            }
        }

        val firebaseStorage = FirebaseStorage.getInstance()
        // The path is taken relative to the Storage root reference.
        val storage = firebaseStorage.reference.child(storagePath)

        val deferredStorage = try {
            storage.downloadUrl.await().toResult(UnavailableException())
        } catch (e: Exception) {
            Result.Error(e)
        } catch (t: Throwable) {
            Result.Error(UnexpectedException())
        }

        when (deferredStorage) {
            is Result.Success -> {
                return Result.Success(StorageUriResponse(storagePath, deferredStorage.data))
            }
            is Result.Error -> {
                val e = deferredStorage.exception
                SundioLog.e(TAG, "FirebaseManager fetchStorage exception: " + e.message, true)
                return Result.Error(e)
            }
        }
    }

    /**
     * Pairs the requested path with its resolved URI so callers can match each result to its
     * request.
     */
    data class StorageUriResponse(val storagePath: String, val uri: Uri)

}
