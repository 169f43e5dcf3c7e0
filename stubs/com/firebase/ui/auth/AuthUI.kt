// Stand-in for FirebaseUI Auth: builds the sign-in intent; whoever drives the sign-in step picks the account.
package com.firebase.ui.auth

import android.content.Context
import android.content.Intent
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser

class AuthUI private constructor() {
    class IdpConfig private constructor(val providerId: String) {
        class GoogleBuilder { fun build() = IdpConfig("google.com") }
        class FacebookBuilder { fun build() = IdpConfig("facebook.com") }
    }

    class SignInIntentBuilder internal constructor() {
        private var providers: List<IdpConfig> = emptyList()
        fun setAvailableProviders(idpConfigs: List<IdpConfig>) = apply { providers = idpConfigs }
        /**
         * Logo, theme, Smart Lock and terms URLs are ignored here; FirebaseUI applies them to its
         * sign-in screen.
         */
        fun setLogo(logo: Int) = this
        fun setTheme(theme: Int) = this
        fun setIsSmartLockEnabled(enabled: Boolean) = this
        fun setTosAndPrivacyPolicyUrls(tosUrl: String, privacyPolicyUrl: String) = this
        /** The sign-in step's intent (action [SIGN_IN_ACTION], extra "providers"). */
        fun build(): Intent = Intent(SIGN_IN_ACTION)
            .putStringArrayListExtra("providers", ArrayList(providers.map { it.providerId }))
    }

    fun createSignInIntentBuilder() = SignInIntentBuilder()

    fun signOut(context: Context): Task<Void> {
        FirebaseAuth.getInstance().signOut()
        return Tasks.forResult(null)
    }

    /**
     * The sign-in step, called by its driver (the start command or a test), never by the app:
     * a non-null [user] becomes FirebaseAuth's current user and the returned Intent is the result
     * data to deliver with RESULT_OK; null leaves nobody signed in and returns null (RESULT_CANCELED).
     */
    fun pickAccount(user: FirebaseUser?): Intent? {
        FirebaseAuth.getInstance().currentUser = user
        return user?.let { Intent(SIGN_IN_ACTION).putExtra("uid", it.uid) }
    }

    companion object {
        const val SIGN_IN_ACTION = "com.firebase.ui.auth.SIGN_IN"
        private val instance = AuthUI()
        @JvmStatic fun getInstance(): AuthUI = instance
    }
}
