/*
 * Wraps a deep-link URI, reading its asit parameter and mapping msg to a known Message, while
 * validity is delegated to a Validator<Uri> looked up by tag from the Kodein container of the
 * given Context.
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
 * Deep link carrying the asit and msg query parameters.
 */
class AutoLoginLink(
    context: Context,
    val uri: Uri
) : DeepLink, KodeinAware {

    enum class Message(val identifier: String) {
        ALREADY_VERIFIED("alreadyverified")
    }

    companion object {
        const val PARAM_ASIT = "asit"
        const val PARAM_MESSAGE = "msg"
    }

    override val kodein: Kodein by kodein(context)

    private val validator: Validator<Uri> by Instance(TT(object : TypeReference<Validator<Uri>>() {}), tag = "DI_LOGIN_MODULE_AUTO_LOGIN_LINK_VALIDATOR")

    /**
     * Null when the URI has no asit parameter.
     */
    val asit: String? = uri.getQueryParameter(PARAM_ASIT)
    /**
     * Any msg value other than alreadyverified, including a missing one, yields null.
     */
    val msg: AutoLoginLink.Message? =
        if (uri.getQueryParameter(PARAM_MESSAGE) == AutoLoginLink.Message.ALREADY_VERIFIED.identifier) AutoLoginLink.Message.ALREADY_VERIFIED else null

    override fun isValid(): Boolean {
        return validator.isValid(uri)
    }
}
