// Stand-in for Google Play Billing's BillingClient (3.x API): a catalogue read from catalogue.json
// beside this file, a process-wide store of owned purchases, and purchase flows that answer unpaid
// (BILLING_UNAVAILABLE) unless a test has set the next outcome.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object SkuType { const val INAPP = "inapp" }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Builds even without enablePendingPurchases or a listener, unlike the Play Billing 3.x
         * builder, which throws IllegalArgumentException when either is missing.
         */
        fun build() = BillingClient(listener)
    }

    var isReady = false
        private set

    /**
     * Always reports ready with OK here; the library may report a failure instead.
     */
    fun startConnection(listener: BillingClientStateListener) = post {
        isReady = true
        listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() { isReady = false }

    fun queryPurchases(skuType: String): Purchase.PurchasesResult {
        val list = synchronized(owned) { owned.values.toMutableList() }
        return Purchase.PurchasesResult(BillingResult(BillingResponseCode.OK), if (skuType == SkuType.INAPP) list else mutableListOf())
    }

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        val found = catalogue.filter { it.sku in params.skusList && it.type == params.skuType }.toMutableList()
        post { listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), found) }
    }

    /** Unpaid by default: BILLING_UNAVAILABLE, returned and given to the listener with a null list. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val outcome = synchronized(owned) { next.also { next = null } }
        val purchase = outcome?.orderId?.let {
            Purchase(it, params.skuDetails.sku, UUID.randomUUID().toString(), outcome.state,
                System.currentTimeMillis(), false, "", "", null)
        }
        val delivered = when {
            purchase != null -> BillingResult(BillingResponseCode.OK)
            outcome != null -> BillingResult(BillingResponseCode.USER_CANCELED, "User canceled")
            else -> BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "Billing is unavailable here")
        }
        if (purchase != null) synchronized(owned) { owned[purchase.purchaseToken] = purchase }
        post { listener?.onPurchasesUpdated(delivered, purchase?.let { mutableListOf(it) }) }
        return if (outcome != null) BillingResult(BillingResponseCode.OK) else delivered
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val removed = synchronized(owned) { owned.remove(params.purchaseToken) }
        post { listener.onConsumeResponse(result(removed != null), params.purchaseToken) }
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        val found = synchronized(owned) {
            owned[params.purchaseToken]?.also { owned[params.purchaseToken] = it.copy(isAcknowledged = true) }
        }
        post { listener.onAcknowledgePurchaseResponse(result(found != null)) }
    }

    private fun result(owned: Boolean) =
        if (owned) BillingResult(BillingResponseCode.OK) else BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned")

    private fun post(block: () -> Unit) { Handler(Looper.getMainLooper()).post { block() } }

    /** orderId null: the user cancels. */
    private class Outcome(val orderId: String?, val state: Int)

    companion object {
        private val owned = LinkedHashMap<String, Purchase>()
        private var next: Outcome? = null
        private val catalogue: List<SkuDetails> by lazy {
            val stream = BillingClient::class.java.classLoader!!
                .getResourceAsStream("com/android/billingclient/api/catalogue.json")
                ?: error("com/android/billingclient/api/catalogue.json is not on the classpath")
            stream.reader(Charsets.UTF_8).use {
                Gson().fromJson<List<SkuDetails>>(it, object : TypeToken<List<SkuDetails>>() {}.type)
            }
        }

        @JvmStatic fun newBuilder(context: Context) = Builder()

        /**
         * Test-only: only a test calls this, never the app or the stand-in. The next
         * launchBillingFlow (once) buys the flow's SKU with [orderId] in [purchaseState], adds it to
         * the owned purchases and delivers OK with it.
         */
        @JvmStatic @JvmOverloads
        fun setNextPurchase(orderId: String, purchaseState: Int = Purchase.PurchaseState.PURCHASED) {
            synchronized(owned) { next = Outcome(orderId, purchaseState) }
        }

        /** Test-only: only a test calls this. The next launchBillingFlow (once) delivers USER_CANCELED. */
        @JvmStatic fun setNextPurchaseCancelled() {
            synchronized(owned) { next = Outcome(null, 0) }
        }
    }
}
