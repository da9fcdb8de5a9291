// Stand-in for Firebase Auth, com.google.firebase:firebase-auth (not served by any registry):
// the result of a successful sign-in.
package com.google.firebase.auth

interface AuthResult {
    /**
     * Firebase's AuthResult also gives getAdditionalUserInfo and getCredential; this one has only
     * the user.
     */
    val user: FirebaseUser?
}
