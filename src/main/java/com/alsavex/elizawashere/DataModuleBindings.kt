/*
 * Kodein module function that registers the data module's database file name as a tagged constant,
 * so lookups must use this exact tag.
 */
package com.alsavex.elizawashere

import org.kodein.di.Kodein
import org.kodein.di.generic.with

internal object DataModuleBindings : (Kodein.Builder) -> Unit {
    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            constant("DI_DATA_MODULE_DATABASE_CONFIG_DATABASE_NAME") with "elizawashere.db"
        }
    }
}
