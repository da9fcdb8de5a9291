/*
 * Treats a missing job as completed, so both null and finished jobs report true.
 */
package com.welriria.core.extensions

import kotlinx.coroutines.Job

fun Job?.isCompletedOrNull() = this?.isCompleted ?: true
