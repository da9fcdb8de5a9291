/*
 * A data-free singleton object; every use refers to one instance.
 */
package com.alsavex.myportal.events

object LoginSuccess
