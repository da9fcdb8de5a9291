/*
 * Wraps a deep-link URI, exposing its token query parameter and deciding validity through a
 * Validator<Uri> tagged for password resets and taken from the Context's Kodein container.
 */
package com.alsavex.myportal.modules.login.domain.entities

import android.content.Context
import android.net.Uri

import com.welriria.core.validators.Validator

import org.kodein.di.Instance
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.android.kodein

/**
 * Deep link carrying the password reset token query parameter.
 */
class ResetPasswordLink(
    context: Context,
    val uri: Uri
) : DeepLink, KodeinAware {

    companion object {
        private const val PARAM_TOKEN = "token"
    }

    override val kodein: Kodein by kodein(context)

    private val validator: Validator<Uri> by Instance(TT(object : TypeReference<Validator<Uri>>() {}), tag = "DI_LOGIN_MODULE_RESET_PASSWORD_VALIDATOR")

    /**
     * Read once at construction; null when the URI has no token parameter.
     */
    val token: String? = uri.getQueryParameter(PARAM_TOKEN)

    override fun isValid(): Boolean {
        return validator.isValid(uri)
    }
}
