/*
 * Keeps a shared list of subscriptions guarded by the list's own monitor. subscribe appends,
 * unsubscribe removes by identity, and publish prunes ended scopes, copies the list and delivers
 * outside the lock. Handlers may therefore subscribe or unsubscribe without blocking publish.
 */
package com.welriria.core.eventbus

import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * In-process publish/subscribe. A subscriber gets every event published after it subscribed that
 * is an instance of the class it asked for; its handler runs in the scope it gave, so it stops once
 * that scope is cancelled, or once the subscriber unsubscribes.
 */
object EventBus {

    private class Subscription<T : Any>(
        val subscriber: Any,
        val eventClass: KClass<T>,
        val lifecycleScope: CoroutineScope,
        val onEvent: suspend (T) -> Unit
    ) {
        fun deliver(event: Any) {
            // isInstance also matches subclasses, so a subscription to a supertype receives the
            // events of all its subtypes; the cast below relies on this check.
            if (eventClass.isInstance(event)) {
                @Suppress("UNCHECKED_CAST")
                lifecycleScope.launch { onEvent(event as T) }
            }
        }
    }

    private val subscriptions = mutableListOf<Subscription<*>>()

    fun <T : Any> subscribe(
        subscriber: Any,
        eventClass: KClass<T>,
        lifecycleScope: CoroutineScope,
        onEvent: suspend (T) -> Unit
    ) {
        synchronized(subscriptions) {
            // Subscribing the same handler twice adds two entries, and each event is then launched
            // twice.
            subscriptions.add(Subscription(subscriber, eventClass, lifecycleScope, onEvent))
        }
    }

    inline fun <reified T : Any> subscribe(
        subscriber: Any,
        lifecycleScope: CoroutineScope,
        noinline onEvent: suspend (T) -> Unit
    ) = subscribe(subscriber, T::class, lifecycleScope, onEvent)

    /**
     * Removes every subscription of the subscriber.
     */
    fun unsubscribe(subscriber: Any) {
        synchronized(subscriptions) {
            // Compares by identity, not equals, so an equal but different object removes nothing.
            subscriptions.removeAll { it.subscriber === subscriber }
        }
    }

    /**
     * May be called from any thread; each handler is launched in its subscriber's scope, and
     * subscriptions whose scope has ended are dropped.
     */
    fun publish(event: Any) {
        val active = synchronized(subscriptions) {
            // Ended scopes are dropped only here, so their entries stay in the list until the next
            // publish.
            subscriptions.removeAll { !it.lifecycleScope.isActive }
            subscriptions.toList()
        }
        active.forEach { it.deliver(event) }
    }
}
