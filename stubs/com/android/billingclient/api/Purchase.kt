// Stand-in for Play Billing's Purchase (3.x): a plain record, so a Gson round trip gives an equal object.
package com.android.billingclient.api

data class Purchase(
    val orderId: String,
    val sku: String,
    val purchaseToken: String,
    val purchaseState: Int,
    val purchaseTime: Long,
    val isAcknowledged: Boolean,
    val signature: String,
    val developerPayload: String,
    val accountIdentifiers: AccountIdentifiers?
) {
    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }

    class PurchasesResult(val billingResult: BillingResult, val purchasesList: MutableList<Purchase>?)
}

data class AccountIdentifiers(val obfuscatedAccountId: String?, val obfuscatedProfileId: String?)
