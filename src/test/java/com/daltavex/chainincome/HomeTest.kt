/*
 * Checks the Home tab for a new user: the plan name and description, a zero balance, a hidden
 * message and the native ad. It also checks the share text and a refresh that picks up a new
 * referral's earnings.
 */
package com.daltavex.chainincome

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.daltavex.chainincome.utils.Constants
import com.daltavex.chainincome.utils.DataManager
import com.daltavex.chainincome.utils.MyUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** The Home tab shows the plan, balance and message, shares the link and refreshes, and shows its ad. */
class HomeTest : AppTest() {
    @Test
    fun homeShowsPlanBalanceAdAndRefreshes() {
        // Queries the plan details from billing and caches them through DataManager before Home
        // starts. The plan texts asserted below are expected to match these cached details.
        val billing = BillingClient.newBuilder(app).setListener { _, _ -> }.build()
        val params = SkuDetailsParams.newBuilder().setSkusList(Constants.plans_sku).setType(BillingClient.SkuType.INAPP)
        billing.querySkuDetailsAsync(params.build()) { _, list -> DataManager.saveItemListLocal(app, list!!) }
        registerOnBackend("home1")
        val home = startHome("home1")
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // The trailing space is part of the expected plan title.
        assertEquals("Gold Membership ", text(R.id.plan))
        assertEquals("Gold plan: a bigger share of every referral in your chain.", text(R.id.plan_dis))
        assertEquals(home.getString(R.string.your_earnings_0_chain, "0"), text(R.id.balance_dis))
        assertEquals(View.GONE, home.findViewById<View>(R.id.mesg).visibility)
        waitFor("native ad") { home.findViewById<ViewGroup>(R.id.ad_frame).childCount == 1 }
        assertEquals("Chain Income ad", text(R.id.ad_headline))

        home.findViewById<View>(R.id.sale_more).performClick()
        // The share text is built from the stored user's link and uid.
        assertEquals(home.getString(R.string.share_body, MyUtils.getUser(home).branchUrl, "home1"), chosenIntent().getStringExtra(Intent.EXTRA_TEXT))

        // The new referral earns home1 50, which appears only after refresh reloads the user.
        registerOnBackend("friend1", referredBy = "home1")
        home.findViewById<View>(R.id.refresh).performClick()
        waitFor("refresh") { home.findViewById<View>(R.id.p_bar).visibility == View.GONE }
        assertEquals(home.getString(R.string.your_earnings_0_chain, "50"), text(R.id.balance_dis))
        assertEquals(50, MyUtils.getUser(home).balance)

        // A refresh answered after the user left Home touches nothing.
        home.findViewById<View>(R.id.refresh).performClick()
        // Home is left before the second refresh answers. The idle second lets that answer arrive,
        // and the balance text stays unchanged.
        home.tab(R.id.navigation_earnings)
        idleFor(1000)
        assertEquals(home.getString(R.string.your_earnings_0_chain, "50"), text(R.id.balance_dis))
    }
}
