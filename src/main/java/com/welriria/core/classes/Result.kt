package com.welriria.core.classes

import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

/**
 * Runs f only on success; an Error passes through unchanged, so a chain stops at the first
 * failure.
 */
fun <A, C> Result<A>.continueIfSuccess(f: (A) -> Result<C>): Result<C> {
    return when (this) {
        is Result.Success -> f(data)
        is Result.Error -> this
    }
}

/**
 * Gives f a chance to recover from the exception; a Success skips f.
 */
fun <A> Result<A>.continueIfError(f: (Exception) -> Result<A>): Result<A> {
    return when (this) {
        is Result.Success -> this
        is Result.Error -> f(exception)
    }
}

/**
 * A null from block becomes Error(exception); a thrown Exception is kept as the error, and any
 * other Throwable becomes UnexpectedException.
 */
fun <T> tryToResult(exception: Exception = UnavailableException(), block: () -> T?): Result<T> {
    return try {
        block().toResult(exception)
    } catch (ex: Exception) {
        Result.Error(ex)
    } catch (_: Throwable) {
        Result.Error(UnexpectedException())
    }
}

/**
 * Null maps to Error with the given exception, anything else to Success.
 */
fun <T> T?.toResult(exception: Exception): Result<T> {
    return if (this == null) {
        Result.Error(exception)
    } else {
        Result.Success(this)
    }
}

fun <T> T?.toSuccessOrUnavailableResult(): Result<T> {
    return this.toResult(UnavailableException())
}

fun <T> T?.toSuccessOrNotFoundResult(): Result<T> {
    return this.toResult(NotFoundException())
}

fun <T> T?.toSuccessOrUnexpectedResult(): Result<T> {
    return this.toResult(UnexpectedException())
}
