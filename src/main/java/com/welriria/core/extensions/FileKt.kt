/*
 * Helpers that guess a file's MIME type from its name alone and decode a file into a Bitmap
 * through the context's content resolver.
 */
package com.welriria.core.extensions

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.net.URLConnection

fun File.contentType(): String? = URLConnection.guessContentTypeFromName(name)

/**
 * Yields null when no descriptor is returned or decoding fails. The use block closes the
 * descriptor after decoding.
 */
fun File.toBitmap(context: Context): Bitmap? = context.contentResolver.openFileDescriptorForRead(Uri.fromFile(this))?.use {
    val options = BitmapFactory.Options().apply {
        inJustDecodeBounds = false
        // Gives the decoder a 16 KiB scratch buffer. Full pixel data is decoded because
        // bounds-only decoding is off.
        inTempStorage = ByteArray(16 * 1024)
    }
    BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)
}
