/*
 * Stamps every outgoing request with the one fixed User-Agent value given at construction, such as
 * one built by UserAgentFactory.
 */
package com.welriria.core.data.datasource.api

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Interceptor that sets the 'User-Agent' header to a specific preformatted value.
 */

class UserAgentInterceptor(private val userAgentHeaderValue: String) : Interceptor {

    companion object {
        private const val userAgentHeaderName = "User-Agent"
    }

    override fun intercept(interceptorChain: Interceptor.Chain): Response {
        val originalRequest: Request = interceptorChain.request()
        // header() replaces any User-Agent already set on the request instead of adding a second
        // one.
        val requestWithUserAgent: Request = originalRequest.newBuilder().header(userAgentHeaderName, userAgentHeaderValue).build()
        return interceptorChain.proceed(requestWithUserAgent)
    }

}
