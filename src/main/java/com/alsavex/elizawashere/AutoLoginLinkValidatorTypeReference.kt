package com.alsavex.elizawashere

import android.net.Uri

import com.welriria.core.validators.Validator

import org.kodein.di.TypeReference

/**
 * Same generic type as ResetPasswordLinkValidatorTypeReference; a distinct binding needs a distinct tag.
 */
class AutoLoginLinkValidatorTypeReference : TypeReference<Validator<Uri>>()
