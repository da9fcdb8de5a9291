package com.welriria.core.classes

import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException

/**
 * Outcome of a data or use-case call: Success carries the data, Error the exception that stopped
 * it. Error is a Result<Nothing>, so an Error of one Result can be returned as any other Result.
 */
sealed class Result<out T> {

    data class Success<out T>(val data: T) : Result<T>()

    /**
     * The constructor argument is named error; it is read back as exception.
     */
    class Error(error: Exception) : Result<Nothing>() {
        val exception: Exception = error

        override fun equals(other: Any?): Boolean = other is Error && other.exception == exception

        override fun hashCode(): Int = exception.hashCode()

        override fun toString(): String = "Error(exception=$exception)"
    }

    /**
     * Runs block only on success; the result itself is returned unchanged.
     */
    fun ifSuccess(block: (Success<T>) -> Unit): Result<T> {
        if (this is Success) {
            block(this)
        }
        return this
    }
}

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

/**
 * Null, an empty collection and an empty map all map to Error(NotFoundException).
 */
fun <T> T?.toSuccessOrNotFoundResult(): Result<T> {
    if ((this is Collection<*> && this.isEmpty()) || (this is Map<*, *> && this.isEmpty())) {
        return Result.Error(NotFoundException())
    }
    return this.toResult(NotFoundException())
}

fun <T> T?.toSuccessOrUnexpectedResult(): Result<T> {
    return this.toResult(UnexpectedException())
}

/**
 * Same as value.toResult(exception), for callers that pass the value as an argument.
 */
@JvmName("valueToResult")
fun <T> toResult(value: T?, exception: Exception): Result<T> = value.toResult(exception)

@JvmName("valueToSuccessOrUnavailableResult")
fun <T> toSuccessOrUnavailableResult(value: T?): Result<T> = value.toSuccessOrUnavailableResult()

@JvmName("valueToSuccessOrNotFoundResult")
fun <T> toSuccessOrNotFoundResult(value: T?): Result<T> = value.toSuccessOrNotFoundResult()
