/*
 * Kodein type token for the myportal MyPortalNavigator type.
 */
package com.alsavex.elizawashere

import com.alsavex.myportal.configurations.MyPortalNavigator

import org.kodein.di.TypeReference

class MyPortalNavigatorTypeReference : TypeReference<MyPortalNavigator>()
