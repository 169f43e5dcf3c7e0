package com.daltavex.chainincome

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.startup.SplashActivity
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.network.ApiClient
import com.squareup.picasso.PicassoProvider
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.ServerSocket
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

/** Every test starts as a fresh install: nobody signed in, nothing stored or owned. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        useBackend()
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Installed from the store, as on a phone
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.android.vending", null, null, "com.android.vending", null, 0)
        // A null account signs out whoever an earlier test left signed in.
        AuthUI.getInstance().pickAccount(null)
        DataManager.getInstance(app)
        listOf("user", "BranchData", "skuDetails", "referLocal", "purchase", "getPaymentMode").forEach { DataManager.removeData(it) }
        val billing = BillingClient.newBuilder(app).setListener { _, _ -> }.build()
        // The billing stub keeps owned purchases for the whole process, so purchases left by
        // earlier tests are consumed here.
        billing.queryPurchases(BillingClient.SkuType.INAPP).purchasesList?.forEach {
            billing.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) { _, _ -> }
        }
    }
}

/** The backend unreachable while [block] runs: the app's calls fail. */
fun withBackendDown(block: () -> Unit) {
    // The socket is closed once its port is read, so nothing listens there and connections are
    // refused.
    val port = ServerSocket(0).use { it.localPort }
    val caches = listOf(MyUtils::class.java.getDeclaredField("_apiInterface"), ApiClient::class.java.getDeclaredField("retrofit"))
    // Both cached clients are cleared so the next call builds them on the dead URL. They are
    // cleared again afterwards so they are rebuilt on the live backend.
    caches.forEach { it.isAccessible = true; it.set(null, null) }
    System.setProperty("chainincome.apiUrl", "http://127.0.0.1:$port/API/")
    try {
        block()
    } finally {
        caches.forEach { it.set(null, null) }
        useBackend()
    }
}

/** The sign-in step, as a user picking an account; its picture is on this machine. */
fun signIn(uid: String, name: String = "User $uid") = AuthUI.getInstance().pickAccount(
    FirebaseUser(uid, name, "$uid@mail.example", Uri.parse("android.resource://com.daltavex.chainincome/mipmap/ic_launcher"))
)

/** Calls the backend replacement directly, e.g. to make a user that registered earlier. */
fun backend(endpoint: String, vararg params: Pair<String, Any>): String {
    // Only the values are URL-encoded; keys are used as given.
    val query = params.joinToString("&") { it.first + "=" + URLEncoder.encode(it.second.toString(), "UTF-8") }
    val connection = URL(BackendServer.start() + endpoint + "?" + query).openConnection() as HttpURLConnection
    // The backend replacement answers 405 to any other method.
    connection.requestMethod = "POST"
    // A status of 400 or more makes inputStream throw. Calls the backend marks as failed still
    // come back with 200 and are returned as text.
    return connection.inputStream.bufferedReader().readText()
}

fun registerOnBackend(uid: String, active: Boolean = true, referredBy: String = "") = backend(
    "registerUser.php", "uid" to uid, "name" to "User $uid", "email" to "$uid@mail.example",
    "active" to if (active) "1" else "0", "plan" to "gold_membership", "referredBy" to referredBy,
    "payment_mode" to "pay@mail.example"
)

/** Runs the main looper, with the backend's and the stand-ins' callbacks, until [done] holds. */
fun waitFor(what: String, done: () -> Boolean) {
    // Throws IllegalStateException after 15 seconds of real time.
    val end = System.currentTimeMillis() + 15_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
        // The looper's clock moves 10 ms and the thread sleeps 10 ms, so the backend's threads can
        // answer in between.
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

/** Waits until the app starts its next screen, [screen], then starts it as the phone would. */
fun <T : Activity> follow(screen: Class<T>): T {
    val started = shadowOf(RuntimeEnvironment.getApplication())
    var intent: Intent? = null
    waitFor(screen.simpleName) {
        // Each call takes an intent off the queue, so intents without a component are dropped
        // while waiting.
        intent = started.nextStartedActivity
        intent != null && intent!!.component != null
    }
    check(intent!!.component!!.className == screen.name) { "started ${intent!!.component} instead of ${screen.name}" }
    return Robolectric.buildActivity(screen, intent).setup().get()
}

/** The intent offered by the chooser the app started last. */
fun chosenIntent(): Intent {
    val chooser = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    check(chooser.action == Intent.ACTION_CHOOSER) { "no chooser: $chooser" }
    return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
}

fun RecyclerView.row(position: Int): View {
    // Lays the list out at 1000 by 8000 pixels. getChildAt matches the adapter position only while
    // every row fits without scrolling.
    measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1000, 8000)
    return getChildAt(position)
}

/** The register screen as the app opens it, with "changeProfile" or "" as [mode]. */
fun openRegister(mode: String = ""): RegisterActivity =
    Robolectric.buildActivity(RegisterActivity::class.java, Intent().putExtra("MyData", mode)).setup().get()

/** Fills the form with PayPal, picks the plan at [position] (by price) and presses Register;
 *  with [orderId], the store completes that purchase. */
fun RegisterActivity.choosePlanAndRegister(position: Int, orderId: String? = null, state: Int = Purchase.PurchaseState.PURCHASED) {
    waitFor("plans") { binding.membershipRv.adapter?.itemCount == 7 }
    binding.cbPaypal.performClick()
    binding.paypalIn.setText("pay@mail.example")
    binding.membershipRv.row(position).performClick()
    // Set before Register is pressed, so the purchase flow it launches uses this outcome, once.
    orderId?.let { BillingClient.setNextPurchase(it, state) }
    binding.btnRegister.performClick()
}

/** A signed-in, registered user's start, through the splash to the Home tab. */
fun startHome(uid: String): HomeActivity {
    signIn(uid)
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    return follow(HomeActivity::class.java)
}

fun HomeActivity.tab(id: Int): HomeActivity {
    binding.navView.selectedItemId = id
    // The tab changes before any answer waiting on the main looper is handed on.
    supportFragmentManager.executePendingTransactions()
    // Lets answers posted on the main looper reach the new tab.
    idleFor(100)
    return this
}

/** The title and message of the dialog on screen. */
fun dialogText(): Pair<String, String> = ShadowDialog.getLatestDialog().let {
    it.findViewById<TextView>(R.id.title).text.toString() to it.findViewById<TextView>(R.id.mesg).text.toString()
}
