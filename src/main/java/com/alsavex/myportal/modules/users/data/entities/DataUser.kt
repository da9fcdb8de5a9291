/*
 * Data-layer user with the same id and email fields as ApiUser.
 */
package com.alsavex.myportal.modules.users.data.entities

class DataUser(
    val id: Long,
    val email: String
)
