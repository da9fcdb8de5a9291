/*
 * Converts the data-layer user into the domain user by copying only its id and email.
 */
package com.alsavex.myportal.modules.users.domain.mappers

import com.alsavex.myportal.modules.users.data.entities.DataUser
import com.alsavex.myportal.modules.users.domain.entities.User
import com.welriria.core.classes.Mapper

class DataUserToUserMapper: Mapper<DataUser, User>() {

    override fun map(value: DataUser): User {
        return User(
            id = value.id,
            email = value.email
        )
    }
}
