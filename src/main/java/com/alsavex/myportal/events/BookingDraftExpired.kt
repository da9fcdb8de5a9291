/*
 * A stateless singleton, so every reference shares one instance.
 */
package com.alsavex.myportal.events

object BookingDraftExpired
