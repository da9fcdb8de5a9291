/*
 * Kodein type token for Context, capturing the same type as ContextSingletonTypeReference.
 */
package com.alsavex.elizawashere

import android.content.Context

import org.kodein.di.TypeReference

class ContextTypeReference : TypeReference<Context>()
