package com.daltavex.chainincome

import android.app.Activity
import android.net.Uri
import android.os.Looper
import backend.BackendServer
import com.daltavex.chainincome.utils.DataManager
import com.firebase.ui.auth.AuthUI
import com.google.firebase.auth.FirebaseUser
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Points the app's ApiClient at the backend replacement. */
fun useBackend() = System.setProperty("chainincome.apiUrl", BackendServer.start())

/** Nobody signed in and nothing stored, as on a fresh install. */
fun freshInstall() {
    useBackend()
    AuthUI.getInstance().pickAccount(null)
    DataManager.getInstance(RuntimeEnvironment.getApplication())
    listOf("user", "BranchData", "skuDetails", "referLocal", "purchase", "getPaymentMode").forEach { DataManager.removeData(it) }
}

/** The sign-in step, as a user picking an account; its picture is on this machine. */
fun signIn(uid: String, name: String = "User $uid") = AuthUI.getInstance().pickAccount(
    FirebaseUser(uid, name, "$uid@mail.example", Uri.parse("android.resource://com.daltavex.chainincome/mipmap/ic_launcher"))
)

/** Calls the backend replacement directly, e.g. to make a user that registered earlier. */
fun backend(endpoint: String, vararg params: Pair<String, Any>): String {
    val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
    val connection = URL(BackendServer.start() + endpoint + "?" + query).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    return connection.inputStream.bufferedReader().readText()
}

fun registerOnBackend(uid: String, active: Boolean = true, referredBy: String = "") = backend(
    "registerUser.php", "uid" to uid, "name" to "User $uid", "email" to "$uid@mail.example",
    "active" to if (active) "1" else "0", "plan" to "gold_membership", "referredBy" to referredBy
)

/** Runs the main looper, with the backend's and the stand-ins' callbacks, until [done] holds. */
fun waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

fun idleFor(millis: Long) {
    val end = System.currentTimeMillis() + millis
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        Thread.sleep(10)
    }
}

/** The activity the app started last, or null. */
fun startedScreen(): String? = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()?.component?.className

/** Waits until the app starts [screen], then starts it as the phone would. */
fun <T : Activity> follow(screen: Class<T>): T {
    waitFor(screen.simpleName) { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    check(intent.component?.className == screen.name) { "started ${intent.component} instead of ${screen.name}" }
    return Robolectric.buildActivity(screen, intent).setup().get()
}
