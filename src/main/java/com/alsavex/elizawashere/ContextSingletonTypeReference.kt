/*
 * Kodein type token for Context, capturing the same type as ContextTypeReference.
 */
package com.alsavex.elizawashere

import android.content.Context

import org.kodein.di.TypeReference

class ContextSingletonTypeReference : TypeReference<Context>()
