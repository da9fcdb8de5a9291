package com.alsavex.myportal.modules.selfservices.domain.entities

/**
 * The code of an ancillary option, as the draft and the set-option requests name it.
 */
typealias OptionId = String
