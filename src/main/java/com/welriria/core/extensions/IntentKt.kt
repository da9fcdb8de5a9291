/*
 * Returns the intent's data URI only for ACTION_VIEW intents, and null for any other action.
 */
package com.welriria.core.extensions

import android.content.Intent
import android.net.Uri

fun Intent.getDeepLinkUri(): Uri? = if (action == Intent.ACTION_VIEW) {
    data
} else {
    null
}
