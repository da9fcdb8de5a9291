/*
 * Contract for turning a possibly null throwable into an ErrorMessage.
 */
package com.welriria.core.presentation

import android.content.Context

interface ErrorMessageFactory {
    fun create(context: Context, throwable: Throwable?) : ErrorMessage
}
