/*
 * Immutable title and message pair shown for an error.
 */
package com.welriria.core.presentation

data class ErrorMessage(
    val title: String,
    val message: String
)
