/*
 * Immutable expert tip whose fields all default to null, so an instance may be partly empty.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

data class ExpertTip(
    val orderId: Long? = null,
    val description: String? = null,
    val image: String? = null,
    val authorPicture: String? = null,
    val authorName: String? = null
) {
    /**
     * Valid only when the description holds non-whitespace text; a null or blank description
     * fails.
     */
    fun isValid(): Boolean {
        return !description.isNullOrBlank()
    }
}
