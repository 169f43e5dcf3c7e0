/*
 * Checks the Earnings tab against the test backend. A referral credits the referrer, and
 * withdrawing zeroes the balance and adds a pending transaction on top. A late withdrawal answer
 * is still stored, and an empty or failed load shows the empty text or the network toast.
 */
package com.daltavex.chainincome

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.daltavex.chainincome.utils.MyUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The Earnings tab's balance, withdrawal and transaction list. */
class EarningsTest : AppTest() {
    /**
     * The list gets its adapter only after the transactions call answers, so this waits for it
     * before any row is read.
     */
    private fun HomeActivity.transactions(): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.trans_rv)
        waitFor("transactions") { list.adapter != null }
        return list
    }

    /**
     * Reads the amount, name and status of one row. The date is left out.
     */
    private fun RecyclerView.rowTexts(position: Int) = row(position).let { row ->
        listOf(R.id.amount, R.id.name, R.id.status).map { row.findViewById<TextView>(it).text.toString() }
    }

    @Test
    fun withdrawingTheBalanceAddsAPendingTransaction() {
        registerOnBackend("earn1")
        // Registering friend2 with earn1 as referrer gives earn1 one Success transaction of 50,
        // which is also its whole balance.
        registerOnBackend("friend2", referredBy = "earn1")
        val home = startHome("earn1").tab(R.id.navigation_earnings)
        val withdraw = home.findViewById<View>(R.id.withdraw)
        assertEquals(listOf("50", "User friend2", "Success"), home.transactions().rowTexts(0))
        assertEquals(home.getString(R.string.your_earnings_0_chain, "50"), home.findViewById<TextView>(R.id.balance_dis).text)
        assertTrue(withdraw.isEnabled)

        withdraw.performClick()
        // Confirms the withdrawal dialog with its OK button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_button).performClick()
        // The progress bar is hidden again once the withdrawal call answers.
        waitFor("withdrawal") { home.findViewById<View>(R.id.p_bar).visibility == View.GONE }
        assertEquals(0, MyUtils.getUser(home).balance)
        assertEquals(home.getString(R.string.your_earnings_0_chain, "0"), home.findViewById<TextView>(R.id.balance_dis).text)
        // With a zero balance the withdraw button is disabled.
        assertFalse(withdraw.isEnabled)

        // Leaving and reopening the tab builds a new fragment, which reloads the list. The newest
        // row, the pending withdrawal, comes first.
        val list = home.tab(R.id.navigation_home).tab(R.id.navigation_earnings).transactions()
        assertEquals(listOf("50", "Withdraw", "Pending"), list.rowTexts(0))
        assertEquals(listOf("50", "User friend2", "Success"), list.rowTexts(1))
    }

    @Test
    fun withdrawalAnsweredAfterLeavingTheTabIsStillStored() {
        registerOnBackend("earn3")
        registerOnBackend("friend3", referredBy = "earn3")
        val home = startHome("earn3").tab(R.id.navigation_earnings)
        home.findViewById<View>(R.id.withdraw).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_button).performClick()
        // The tab is left before the answer arrives. WithdrawMoneyCallback stores the returned
        // user in onResponse, so the stored balance still drops to 0.
        home.tab(R.id.navigation_home)
        idleFor(1000)
        assertEquals(0, MyUtils.getUser(home).balance)
    }

    @Test
    fun noTransactionsThenAFailedCall() {
        registerOnBackend("earn2")
        val home = startHome("earn2").tab(R.id.navigation_earnings)
        // With no transactions the title shows the no_trans text and withdraw stays disabled.
        waitFor("empty list") { home.findViewById<TextView>(R.id.title_trans).text == home.getString(R.string.no_trans) }
        assertFalse(home.findViewById<View>(R.id.withdraw).isEnabled)
        // With the backend down, reopening the tab makes ResponseCallback show the network toast.
        withBackendDown {
            home.tab(R.id.navigation_home).tab(R.id.navigation_earnings)
            waitFor("network toast") { ShadowToast.getTextOfLatestToast() == home.getString(R.string.check_your_network) }
        }
    }
}
