package com.welriria.core.data.datasource.api

import java.util.concurrent.TimeUnit
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * Annotation for a custom timeout for a single call when it's different from the app's defaults' value
 */

@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class CustomTimeout(val duration: Int, val unit: TimeUnit)
