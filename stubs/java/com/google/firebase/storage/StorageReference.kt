// Stand-in for Firebase Storage, com.google.firebase:firebase-storage (not served by any registry):
// a reference to an object by its path in the bucket. With no Firebase project here,
// an object's download URL is its path under a base URL, no network involved:
//   base = system property "firebase.storage.base", default "https://storage.invalid/"
// A file: base stands for a local folder: an object missing from it fails as in Firebase.
package com.google.firebase.storage

import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.io.FileNotFoundException

class StorageReference internal constructor(private val path: String) {

    /** The reference at [pathString] below this one; slashes at the ends and doubled ones are dropped. */
    fun child(pathString: String): StorageReference {
        val child = pathString.split('/').map { it.trim() }.filter { it.isNotEmpty() }.joinToString("/")
        require(child.isNotEmpty()) { "childName cannot be null or empty" }
        return StorageReference(if (path.isEmpty()) child else "$path/$child")
    }

    /** The URL the object can be downloaded from. */
    val downloadUrl: Task<Uri>
        get() {
            if (path.isEmpty()) {
                return Tasks.forException(FileNotFoundException("The bucket root is not an object"))
            }
            val base = System.getProperty(BASE_PROPERTY)?.takeIf { it.isNotBlank() } ?: DEFAULT_BASE
            val builder = Uri.parse(base).buildUpon()
            path.split('/').forEach { builder.appendPath(it) }
            val uri = builder.build()
            // Firebase's URL encodes the whole path into one segment and adds a token, and it
            // fails with a StorageException for a missing object; with a non-file base, this URL
            // is built with no existence check.
            if (uri.scheme == "file" && !File(uri.path ?: "").isFile) {
                return Tasks.forException(FileNotFoundException("Object does not exist at location: $path"))
            }
            return Tasks.forResult(uri)
        }

    companion object {
        private const val BASE_PROPERTY = "firebase.storage.base"
        private const val DEFAULT_BASE = "https://storage.invalid/"
    }
}
