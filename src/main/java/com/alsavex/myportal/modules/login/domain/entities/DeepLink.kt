/*
 * Contract for deep links that can report whether their URI is acceptable.
 */
package com.alsavex.myportal.modules.login.domain.entities

interface DeepLink {

    fun isValid(): Boolean
}
