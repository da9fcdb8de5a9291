/*
 * Domain user holding only a numeric id and an email, both required.
 */
package com.alsavex.myportal.modules.users.domain.entities

data class User(
    val id: Long,
    val email: String)
