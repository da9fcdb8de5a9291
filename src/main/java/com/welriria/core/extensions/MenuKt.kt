/*
 * Collects the menu's items by index into a list, in menu order.
 */
package com.welriria.core.extensions

import android.view.Menu
import android.view.MenuItem

fun Menu.getAllItems(): List<MenuItem> = (0 until size()).map { getItem(it) }
