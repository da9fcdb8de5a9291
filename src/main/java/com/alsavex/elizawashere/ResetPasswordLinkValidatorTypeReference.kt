package com.alsavex.elizawashere

import android.net.Uri

import com.welriria.core.validators.Validator

import org.kodein.di.TypeReference

/**
 * Type token for Validator<Uri>, the type the links look their validator up by; its type matches
 * AutoLoginLinkValidatorTypeReference's, so tags must tell them apart.
 */
class ResetPasswordLinkValidatorTypeReference : TypeReference<Validator<Uri>>()
