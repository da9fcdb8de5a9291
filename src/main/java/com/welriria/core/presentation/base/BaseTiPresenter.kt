/*
 * Base presenter that keeps a Context and one Job that parents coroutines run on the main
 * dispatcher. They are started through presenterScope or coroutineContext, and onDestroy cancels
 * the job and all of them with it.
 */
package com.welriria.core.presentation.base

import android.content.Context
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView
import kotlin.coroutines.CoroutineContext

abstract class BaseTiPresenter<V>(context: Context) : TiPresenter<V>() where V : TiView {

    val context = context

    val job: CompletableJob = Job()

    val presenterScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Rebuilt on each read, but always around the same job.
     */
    val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    override fun onDestroy() {
        super.onDestroy()
        // After cancellation, new coroutines launched with this job start already cancelled.
        job.cancel()
    }
}
