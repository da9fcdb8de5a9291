/*
 * A stateless singleton object; all references point at one instance.
 */
package com.alsavex.myportal.events

object SetBookingSkiMaterialsAsNotNew
