// Stand-in for Play Billing's SkuDetails (3.x): a plain record, so a Gson round trip gives an equal object.
package com.android.billingclient.api

data class SkuDetails(
    val sku: String,
    val type: String,
    val title: String,
    val description: String,
    val price: String,
    val priceAmountMicros: Long
)
