package com.welriria.core.utils

object FileUtils {

    fun getName(filename: String): String {
        var name = filename
        // Check if the filename contains an extension.
        if (filename.contains(".")) {
            // Strips only the text after the last dot, so "photo.tar.gz" gives "photo.tar"; a
            // leading dot as in ".env" gives "".
            name = filename.substring(0, filename.lastIndexOf("."))
        }
        return name
    }

}
