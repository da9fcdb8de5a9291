/*
 * Lists the kinds of What's New entry, each tying a drawable icon resource to a category. Each
 * predefined category is a singleton object that passes its own fixed drawable to the sealed base.
 * Custom instead carries any icon resource the caller supplies, for cases the fixed set doesn't
 * cover. Because the class is sealed, all subtypes are declared here, so a when over categories
 * can be exhaustive.
 */
package com.welriria.whatsnew.whatsnew.domain.entities

import com.welriria.whatsnew.R

sealed class WhatsNewCategory(open val iconResId: Int) {
    object Account : WhatsNewCategory(R.drawable.c_icon__whats_new__category__account)
    object DestinationInformation : WhatsNewCategory(R.drawable.c_icon__whats_new__category__destination_information)
    object Documentation : WhatsNewCategory(R.drawable.c_icon__whats_new__category__documentation)
    object CheckIn : WhatsNewCategory(R.drawable.c_icon__whats_new__category__check_in)
    object FaqAndContact : WhatsNewCategory(R.drawable.c_icon__whats_new__category__faq_and_contact)
    object Social : WhatsNewCategory(R.drawable.c_icon__whats_new__category__social)
    object Notifications : WhatsNewCategory(R.drawable.c_icon__whats_new__category__notifications)
    object GiftPromotion : WhatsNewCategory(R.drawable.c_icon__whats_new__category__gift_promotion)
    object Guides : WhatsNewCategory(R.drawable.c_icon__whats_new__category__guides)
    object MapAndRoutes : WhatsNewCategory(R.drawable.c_icon__whats_new__category__map_and_routes)
    object NewRollout : WhatsNewCategory(R.drawable.c_icon__whats_new__category__new_rollout)
    object Privacy : WhatsNewCategory(R.drawable.c_icon__whats_new__category__privacy)
    object WildCard : WhatsNewCategory(R.drawable.c_icon__whats_new__category__wild_card)
    object TransportFlight : WhatsNewCategory(R.drawable.c_icon__whats_new__category__transport_flight)
    object TransportCar : WhatsNewCategory(R.drawable.c_icon__whats_new__category__transport_car)
    object TransportBus : WhatsNewCategory(R.drawable.c_icon__whats_new__category__transport_bus)
    object UserPreferences : WhatsNewCategory(R.drawable.c_icon__whats_new__category__user_preferences)
    /**
     * Overriding iconResId as a data class property makes two Custom values with the same icon
     * compare equal.
     */
    data class Custom(override val iconResId: Int) : WhatsNewCategory(iconResId)
}
