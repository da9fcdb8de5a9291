package com.welriria.core.extensions

/**
 * Turns a `when` statement into an expression, so the compiler requires a branch for every case
 * of a sealed class or enum: `when (x) { ... }.exhaustive`.
 */
val <T> T.exhaustive: T
    get() = this

/**
 * Function form of exhaustive: `when (x) { ... }.getExhaustive()`.
 */
@JvmName("exhaustiveOf")
fun <T> T.getExhaustive(): T = this
