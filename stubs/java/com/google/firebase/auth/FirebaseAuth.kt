// Stand-in for Firebase Auth, com.google.firebase:firebase-auth (not served by any registry):
// there is no Firebase project here, so email/password sign-in accepts any non-empty email and
// password, makes that user the current one (uid derived from the email, the same on every
// sign-in) and answers with an already completed com.google.android.gms.tasks.Task.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.Locale
import java.util.UUID

class FirebaseAuth private constructor() {

    /** The signed-in user, null until a sign-in succeeded. */
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    /**
     * Signs in with [email] and [password]; like the real one it refuses empty arguments with an
     * IllegalArgumentException thrown at once.
     */
    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        require(email.isNotEmpty()) { "Given String is empty or null" }
        require(password.isNotEmpty()) { "Given String is empty or null" }
        val normalizedEmail = email.trim().lowercase(Locale.ROOT)
        val uid = UUID.nameUUIDFromBytes(normalizedEmail.toByteArray(Charsets.UTF_8))
            .toString().replace("-", "")
        val user = FirebaseUser(uid, email.trim())
        currentUser = user
        return Tasks.forResult(object : AuthResult {
            override val user: FirebaseUser? = user
        })
    }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
