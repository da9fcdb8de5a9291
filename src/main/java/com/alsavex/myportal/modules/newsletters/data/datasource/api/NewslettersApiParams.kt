/*
 * Builds a subscribe origin string from language-country and publication codes.
 */
package com.alsavex.myportal.modules.newsletters.data.datasource.api

interface NewslettersApiParams {

    fun getSubscribeOrigin(languageCountryCode: String, publicationCode: String): String

}
