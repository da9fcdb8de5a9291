// Stand-in for Firebase Storage, com.google.firebase:firebase-storage (not served by any registry):
// the storage service; its root reference leads to the objects by path.
package com.google.firebase.storage

class FirebaseStorage private constructor() {

    /** The root of the bucket. */
    val reference: StorageReference
        get() = StorageReference("")

    companion object {
        private val instance = FirebaseStorage()

        // Unlike Firebase, this needs no initialized FirebaseApp or storage bucket.
        @JvmStatic
        fun getInstance(): FirebaseStorage = instance
    }
}
