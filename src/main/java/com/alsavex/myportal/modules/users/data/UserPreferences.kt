/*
 * Declares the stored id and email of the current user as mutable properties that a preferences
 * implementation must back.
 */
package com.alsavex.myportal.modules.users.data

interface UserPreferences {
    var userId: Long
    var userEmail: String
}
