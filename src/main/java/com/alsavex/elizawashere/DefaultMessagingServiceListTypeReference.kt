/*
 * Type token that keeps the List's DefaultMessagingService element type, which plain class
 * literals erase at runtime.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.modules.notifications.domain.DefaultMessagingService

import org.kodein.di.TypeReference

class DefaultMessagingServiceListTypeReference : TypeReference<List<DefaultMessagingService>>()
