package com.alsavex.elizawashere

import android.net.Uri

import com.welriria.core.validators.Validator

import org.kodein.di.TypeReference

/**
 * Type token for Validator<in Uri>; its type matches the second one, so tags must tell them apart.
 */
class FirstUriValidatorTypeReference : TypeReference<Validator<in Uri>>()
