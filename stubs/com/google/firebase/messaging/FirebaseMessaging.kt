// Stand-in for Firebase Cloud Messaging: a registration token made once per process.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * A new token each process, while the real token survives app restarts.
     */
    private val tokenValue = UUID.randomUUID().toString()
    val token: Task<String> get() = Tasks.forResult(tokenValue)

    companion object {
        private val instance = FirebaseMessaging()
        @JvmStatic fun getInstance(): FirebaseMessaging = instance
    }
}
