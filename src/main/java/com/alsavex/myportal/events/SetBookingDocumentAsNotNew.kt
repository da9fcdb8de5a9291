/*
 * A singleton with no properties, so it carries no data.
 */
package com.alsavex.myportal.events

object SetBookingDocumentAsNotNew
