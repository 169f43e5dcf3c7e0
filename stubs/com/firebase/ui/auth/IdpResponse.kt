// Stand-in for FirebaseUI Auth's IdpResponse: the sign-in step's result read from its data intent.
package com.firebase.ui.auth

import android.content.Intent

class IdpResponse private constructor() {
    companion object {
        /**
         * Any non-null intent gives a response here, carrying none of FirebaseUI's user or error
         * data.
         */
        @JvmStatic fun fromResultIntent(resultIntent: Intent?): IdpResponse? = resultIntent?.let { IdpResponse() }
    }
}
