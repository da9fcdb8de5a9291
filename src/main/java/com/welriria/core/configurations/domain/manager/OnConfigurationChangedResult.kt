/*
 * Observer reactions ranked so that a lower priority number means a more drastic action.
 */
package com.welriria.core.configurations.domain.manager

enum class OnConfigurationChangedResult {
    NOTHING { override fun priority() = 2 },
    RESTART { override fun priority() = 1 },
    FORCE_LOGOUT_AND_RESTART { override fun priority() = 0 };

    abstract fun priority(): Int
}
