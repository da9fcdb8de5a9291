/*
 * Reply to a password recovery request, adding nothing to BasicApiResponse.
 */
package com.alsavex.myportal.modules.login.data.datasource.api.responses

import com.welriria.core.data.datasource.api.responses.BasicApiResponse

class RecoverPasswordApiResponse : BasicApiResponse()
