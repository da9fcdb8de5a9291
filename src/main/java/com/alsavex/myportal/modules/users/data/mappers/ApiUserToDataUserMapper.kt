/*
 * Converts an API user into the data-layer user by copying only its id and email; nothing else
 * from the API object is carried over.
 */
package com.alsavex.myportal.modules.users.data.mappers

import com.alsavex.myportal.modules.users.data.datasource.api.entities.ApiUser
import com.alsavex.myportal.modules.users.data.entities.DataUser
import com.welriria.core.classes.Mapper

class ApiUserToDataUserMapper : Mapper<ApiUser, DataUser>() {

    override fun map(value: ApiUser): DataUser {
        return DataUser(
            id = value.id,
            email = value.email
        )
    }
}
