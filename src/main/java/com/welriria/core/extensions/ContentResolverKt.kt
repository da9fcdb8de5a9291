/*
 * Opens a file descriptor for a content Uri in read, write or read-write mode.
 */
package com.welriria.core.extensions

import android.content.ContentResolver
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.FileNotFoundException

@Throws(FileNotFoundException::class)
fun ContentResolver.openFileDescriptorForRead(uri: Uri): ParcelFileDescriptor? =
    openFileDescriptor(uri, "r")

@Throws(FileNotFoundException::class)
fun ContentResolver.openFileDescriptorForWrite(uri: Uri): ParcelFileDescriptor? =
    openFileDescriptor(uri, "w")

@Throws(FileNotFoundException::class)
fun ContentResolver.openFileDescriptorForReadAndWrite(uri: Uri): ParcelFileDescriptor? =
    openFileDescriptor(uri, "rw")
