/*
 * Adds two tagged constants for the notifications module to a Kodein builder, a flag set to true
 * and a list of messaging services.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.notifications.domain.DefaultMessagingService

import kotlin.collections.listOf

import org.kodein.di.Kodein
import org.kodein.di.TT

internal object NotificationsModuleBinder : (Kodein.Builder) -> Unit {

    override fun invoke(builder: Kodein.Builder) {
        with(builder) {
            constant("DI_NOTIFICATIONS_MODULE_REGISTER_TOKEN_ENABLED")
                .With(TT(BooleanTypeReference()), true)
            // The list holds one DefaultMessagingService built with argument 1, and lookups must
            // request List<DefaultMessagingService> under this tag.
            constant("DI_NOTIFICATIONS_MODULE_MESSAGING_SERVICES")
                .With(TT(DefaultMessagingServiceListTypeReference()), listOf(DefaultMessagingService(1)))
        }
    }
}
