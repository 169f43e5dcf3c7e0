/*
 * Holds app-wide values: the title, the plan SKU names, the AuthUI sign-in providers and the ad
 * unit IDs.
 */
package com.daltavex.chainincome.utils

import com.firebase.ui.auth.AuthUI

object Constants {

        const val appTitle = "(Chain Income : Easy Earn Money)"
    // plans names
    val plans_sku = listOf(
        "stater_member",
        "silver_membership",
        "gold_membership",
        "platinum_membership",
        "diamond_membership",
        "premium_membership",
        "ultimate_membership"
    )
    /**
     * AuthUI provider configs, Google first, then Facebook.
     */
    val loginProviders = arrayListOf(
        AuthUI.IdpConfig.GoogleBuilder().build(),
        AuthUI.IdpConfig.FacebookBuilder().build()
    )

    /**
     * This getter is re-evaluated on each read. isDebug picks the first string when true and the
     * second otherwise.
     */
    val nativeAdId: String get() {
        return if (isDebug) "ca-app-pub-3940256099942544/2247696110" else "ca-app-pub-0000000000000000/0000000000"
    }

    val bannerAd: String get() {
        return if (isDebug) "ca-app-pub-3940256099942544/6300978111" else "ca-app-pub-0000000000000000/0000000000"
    }

    const val isDebug = false
}
