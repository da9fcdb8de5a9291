/*
 * Lets a single Retrofit call override OkHttp's timeouts: the request's Invocation tag leads to
 * its service method, and a CustomTimeout annotation there sets read, connect and write timeouts
 * for that call only.
 */
package com.welriria.core.data.datasource.api

import java.lang.reflect.Method
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation

/**
 * Interceptor that catches the [CustomTimeout] annotation and sets it if present
 */

class TimeoutInterceptor : Interceptor {

    override fun intercept(interceptorChain: Interceptor.Chain): Response {
        val originalRequest: Request = interceptorChain.request()
        var response: Response?

        val invocation = originalRequest.tag(Invocation::class.java)
        // Requests not built by Retrofit carry no Invocation, so the null chain falls through to
        // the default timeouts.
        val method: Method? = invocation?.method()
        val requestedTimeout: CustomTimeout? = method?.getAnnotation(CustomTimeout::class.java)

        var chainWithCustomTimeouts = interceptorChain
        requestedTimeout?.let {
            chainWithCustomTimeouts = interceptorChain
                .withReadTimeout(it.duration, it.unit)
                .withConnectTimeout(it.duration, it.unit)
                .withWriteTimeout(it.duration, it.unit)
        }

        response = chainWithCustomTimeouts.proceed(originalRequest)
        return response
    }
}
