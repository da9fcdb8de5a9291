/*
 * Resolves the app's private internal and external directories and creates uniquely named
 * temporary files in them with File.createTempFile, which puts random characters between the
 * prefix and the suffix. The external root and pictures lookups pass through createDirectory,
 * which makes an optional subfolder and throws FileSystemException only if the folder still does
 * not exist afterwards. The two state checks read Environment.getExternalStorageState.
 */
package com.welriria.core.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.Locale

object StorageUtils {

    /* Checks if external private storage is available for read and write. */
    fun isExternalStorageWritable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    /* Checks if external private storage is available to at least read. */
    fun isExternalStorageReadable(): Boolean {
        return Environment.getExternalStorageState() in
            setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
    }

    /* Create a file for saving a photo */
    @Throws(IOException::class, NullPointerException::class)
    fun createExternalPrivatePictureFile(
        context: Context,
        locale: Locale,
        subFolder: String? = null
    ): File {
        val date: Date = DateUtils.today
        // A name thus looks like IMG_yyyyMMdd_HHmmss_<random>.jpg, with the time formatted in the
        // given locale, so two pictures taken in the same second still get different names.
        val dateString = DateUtils.getDate(date.time, "yyyyMMdd_HHmmss", locale)
        val picturesDir = getExternalPrivatePicturesDirectory(context, subFolder)
        return File.createTempFile("IMG_${dateString}_", ".jpg", picturesDir)
    }

    @Throws(IOException::class)
    fun createInternalPrivateCacheFile(
        context: Context,
        prefix: String = "tmp",
        suffix: String? = null
    ): File {
        // Java's createTempFile needs a prefix of at least three characters, which the default
        // "tmp" meets, and it uses ".tmp" when the suffix is null.
        return File.createTempFile(/* prefix = */ prefix, /* suffix = */ suffix, /* directory = */
            getInternalPrivateCacheDirectory(context)
        )
    }

    @Throws(IOException::class)
    fun createExternalPrivateCacheFile(
        context: Context,
        prefix: String,
        suffix: String
    ): File {
        // If the external cache directory is null, createTempFile falls back to the system default
        // temp directory.
        return File.createTempFile(
            /* prefix = */ prefix,
            /* suffix = */ suffix,
            /* directory = */ getExternalPrivateCacheDirectory(context)
        )
    }

    fun getInternalPrivateRootDirectory(
        context: Context,
        subFolder: String? = null
    ): File {
        return when {
            // A null, empty or whitespace-only name selects filesDir; any other name goes to
            // getDir, which creates that private directory when it is missing.
            subFolder.isNullOrBlank() -> context.filesDir
            else -> context.getDir(subFolder, Context.MODE_PRIVATE)
        }
    }

    fun getInternalPrivateCacheDirectory(context: Context): File {
        return context.cacheDir
    }

    @Throws(FileSystemException::class)
    fun getExternalPrivateRootDirectory(
        context: Context,
        subFolder: String? = null
    ): File? {
        // A null external files directory is returned as null, and nothing is created.
        return context.getExternalFilesDir(null)?.let { createDirectory(it, subFolder) }
    }

    fun getExternalPrivateCacheDirectory(context: Context): File? {
        return context.externalCacheDir
    }

    @Throws(FileSystemException::class, SecurityException::class, NullPointerException::class)
    fun getExternalPrivatePicturesDirectory(
        context: Context,
        subFolder: String? = null
    ): File {
        val externalFilesDir: File =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        return createDirectory(externalFilesDir, subFolder)
    }

    @Throws(FileSystemException::class)
    private fun createDirectory(
        dir: File,
        subFolder: String? = null
    ): File {
        val dirFile = if (subFolder.isNullOrBlank()) {
            dir
        } else {
            File(dir, subFolder)
        }
        val created = dirFile.mkdirs()
        // mkdirs() also returns false when the directory already exists, so only fail if it is still missing
        if (!dirFile.exists() && !created) {
            throw FileSystemException(dirFile, reason = "Directory not created")
        }
        return dirFile
    }
}
