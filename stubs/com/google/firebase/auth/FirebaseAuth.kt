// Stand-in for Firebase Authentication: one process-wide signed-in user, set by AuthUI's sign-in step.
package com.google.firebase.auth

import android.net.Uri

class FirebaseUser(val uid: String, val displayName: String?, val email: String?, val photoUrl: Uri?)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        internal set

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()
        @JvmStatic fun getInstance(): FirebaseAuth = instance
    }
}
