/*
 * Kodein type token that captures ApiParams for binding and lookup declarations.
 */
package com.alsavex.elizawashere

import com.welriria.core.data.datasource.api.ApiParams
import org.kodein.di.TypeReference

class CoreBindApiParams : TypeReference<ApiParams>()
