// Stand-in for Firebase Auth, com.google.firebase:firebase-auth (not served by any registry):
// the signed-in user.
package com.google.firebase.auth

/**
 * Firebase's FirebaseUser is abstract with many more members, such as getDisplayName and
 * getIdToken; this one holds only uid and email.
 */
class FirebaseUser internal constructor(val uid: String, val email: String?)
