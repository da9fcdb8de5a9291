/*
 * Runs at most one forced-logout use case at a time and tells registered receivers when it ends.
 * execute may be called from any thread: under the lock it checks the user is logged in and no
 * logout is pending or unfinished, then posts creation and start of the use case to the main
 * thread. Success and error both notify receivers on the main looper. If none is registered then,
 * the notice is held and the next registerReceiver delivers it.
 */
package com.welriria.core.presentation.base

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.welriria.core.domain.usecase.UseCase
import com.welriria.core.domain.usecase.UseCaseFactory
import java.util.concurrent.locks.ReentrantLock
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

class ForceLogoutManager private constructor(context: Context): KodeinAware {

    companion object {

        @Volatile private var cachedInstance: ForceLogoutManager? = null

        /**
         * Double-checked locking; only the context of the first call is used for dependency
         * lookup, later contexts are ignored.
         */
        fun getInstance(context: Context): ForceLogoutManager {
            return cachedInstance ?: synchronized(this) {
                if (cachedInstance == null) {
                    cachedInstance = ForceLogoutManager(context)
                }

                cachedInstance!!
            }
        }

    }

    override val kodein by kodein(context)

    private val forceLogoutUseCaseFactory by instance<UseCaseFactory>(tag = "DI_FORCE_LOGOUT_USE_CASE_FACTORY")
    private val forceLogoutUserLoggedIn by instance<ForceLogoutUserLoggedInChecker>(tag = "DI_FORCE_LOGOUT_USER_LOGGED_IN_CHECKER")
    private var forceLogoutUseCase: UseCase? = null
    /**
     * Guarded by lock; true from the post in execute until the use case is stored.
     */
    private var logoutPending = false
    private val receiverList = arrayListOf<ForceLogoutBroadcastReceiver>()
    /**
     * Starts true so that a register call before any logout notifies nobody.
     */
    private var broadcastSent = true
    private val lock = ReentrantLock()
    private val mainLooperHandler = Handler(Looper.getMainLooper())

    fun execute() {
        lock.lock()

        try {

            // For example, a stored use case whose isFinished is false makes a second call return
            // without doing anything.
            if (forceLogoutUserLoggedIn.isUserLoggedIn() && !logoutPending && (forceLogoutUseCase == null || forceLogoutUseCase!!.isFinished)) {

                // The use case is created and stored on the main thread, so logoutPending covers
                // the time until the post runs.
                logoutPending = true
                mainLooperHandler.post {

                    val useCase = forceLogoutUseCaseFactory.newUseCase()
                    useCase.setReturnLooper(Looper.getMainLooper())
                    useCase.setOnSuccessListener { _, _ -> notifyAllReceivers() }
                    useCase.setOnErrorListener { _, _ -> notifyAllReceivers() }

                    // The lock is taken again because execute can run on other threads while this
                    // post runs.
                    lock.lock()
                    try {
                        forceLogoutUseCase = useCase
                        logoutPending = false
                    } finally {
                        lock.unlock()
                    }

                    useCase.execute()

                }

            }

        } finally {
            lock.unlock()
        }
    }

    fun registerReceiver(receiver: ForceLogoutBroadcastReceiver) {
        receiverList.add(receiver)

        // Delivers a notice that arrived while no receiver was registered.
        if (broadcastSent.not()) {
            notifyAllReceivers()
        }
    }

    fun unregisterReceiver(receiver: ForceLogoutBroadcastReceiver) {
        receiverList.remove(receiver)
    }

    /**
     * Example: with receivers A then B, B is asked with false; if it returns true, A is asked with
     * true. Each receiver is always called.
     */
    private fun notifyAllReceivers() {
        if (receiverList.isEmpty()) {
            // Marks the notice as undelivered so registerReceiver can replay it.
            broadcastSent = false
        } else {

            // Newest receivers first; each one learns whether an earlier one already consumed the broadcast
            receiverList.foldRight(false) { receiver, consumed ->
                receiver.onForceLogoutExecuted(consumed) || consumed
            }

            broadcastSent = true

        }
    }

    abstract class ForceLogoutBroadcastReceiver {

        /**
         * Return true when handled; the result is ORed with consumed, so returning false cannot
         * clear an earlier consumption.
         */
        abstract fun onForceLogoutExecuted(consumed: Boolean): Boolean

    }

}
