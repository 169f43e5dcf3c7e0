/*
 * Exercises the register screen. It covers the prefilled form, the seven plans sorted by price and
 * each validation message in turn. It also covers an unpaid and a cancelled purchase, a verified
 * purchase that registers, an unverified order, a pending payment, the India-only payment methods
 * and both ads.
 */
package com.daltavex.chainincome

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.daltavex.chainincome.adapters.PurchaseCheckboxAdapter
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.utils.MyUtils
import com.google.android.gms.ads.AdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** Registration with a plan purchase, and the register screen's ads. */
class RegisterTest : AppTest() {
    /**
     * Signs reg1 in as Reg One before opening the register screen, so name and email come
     * prefilled.
     */
    private fun open(): RegisterActivity {
        signIn("reg1", "Reg One")
        return openRegister()
    }

    @Test
    fun validatedFormBuysThePlanAndRegisters() {
        val reg = open()
        val form = reg.binding
        assertEquals("Reg One" to "reg1@mail.example", form.edtUserName.text.toString() to form.email.text.toString())
        // Plans load asynchronously. Seven rows are expected, in ascending priceAmountMicros.
        waitFor("plans") { form.membershipRv.adapter?.itemCount == 7 }
        val plans = (form.membershipRv.adapter as PurchaseCheckboxAdapter).items.map { it.item.priceAmountMicros }
        assertEquals(plans.sorted(), plans)
        assertEquals("Starter Membership ", form.membershipRv.row(0).findViewById<TextView>(R.id.title).text)
        // Outside an Indian locale the UPI option is hidden.
        assertEquals(View.GONE, form.cbUpi.visibility)

        // Validation runs in order. A blank name gives name_req and marks the field Required, and
        // a bad email gives email_req. No payment mode gives payment_mode_req, and with no plan
        // chosen a dialog asks for one.
        form.edtUserName.setText(" ")
        form.btnRegister.performClick()
        assertEquals(reg.getString(R.string.name_req) to "Required", ShadowToast.getTextOfLatestToast() to form.edtUserName.error)
        form.edtUserName.setText("Reg One")
        form.email.setText("not-an-email")
        form.btnRegister.performClick()
        assertEquals(reg.getString(R.string.email_req), ShadowToast.getTextOfLatestToast())
        form.email.setText("reg1@mail.example")
        form.btnRegister.performClick()
        assertEquals(reg.getString(R.string.payment_mode_req), ShadowToast.getTextOfLatestToast())
        form.cbPaypal.performClick()
        // Choosing PayPal shows its input and hides the bank fields.
        assertEquals(View.VISIBLE to View.GONE, form.paypalIn.visibility to form.bankLay.visibility)
        form.paypalIn.setText("pay@mail.example")
        form.btnRegister.performClick()
        assertEquals(reg.getString(R.string.select_your_plan), dialogText().first)

        // Row 0 chosen with no order id: the flow is expected to end and close the progress dialog
        // without registering.
        reg.choosePlanAndRegister(0)
        waitFor("unpaid flow ends") { !reg.progressDialog.isShowing }
        // A cancelled purchase also shows the progress dialog and then closes it.
        BillingClient.setNextPurchaseCancelled()
        form.btnRegister.performClick()
        assertTrue(reg.progressDialog.isShowing)
        waitFor("cancelled flow ends") { !reg.progressDialog.isShowing }

        reg.choosePlanAndRegister(1, "GPA.1111-2222")
        follow(HomeActivity::class.java)
        // The stored payment_mode is expected to be the PayPal address followed by four spaces.
        assertEquals("silver_membership" to "pay@mail.example    ", MyUtils.getUser(reg).plan to MyUtils.getUser(reg).payment_mode)
        assertTrue(backend("getUser.php", "uid" to "reg1").contains("\"success\":true"))
    }

    @Test
    fun unverifiedOrderWarnsAndPendingPaymentWaits() {
        val reg = open()
        // The order id FAKE.1 is expected to fail verification. A warning dialog offers to mail,
        // and the backend keeps no such user.
        reg.choosePlanAndRegister(0, "FAKE.1")
        waitFor("warning") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.cancel_button) != null }
        assertEquals(reg.getString(R.string.warning) to reg.getString(R.string.fake_pay), dialogText())
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.ok_button).apply { assertEquals(reg.getString(R.string.mail_now), text) }.performClick()
        assertEquals(Intent.ACTION_SENDTO, chosenIntent().action)
        assertTrue(backend("getUser.php", "uid" to "reg1").contains("\"success\":false"))

        val again = open()
        // A pending purchase shows payment_pending, and pressing OK closes the screen.
        again.choosePlanAndRegister(0, "GPA.3333", Purchase.PurchaseState.PENDING)
        waitFor("pending dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_button) != null }
        assertEquals(again.getString(R.string.payment_pending), dialogText().first)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_button).performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun upiAndBankOnlyInIndiaEachWithItsFields() {
        val default = Locale.getDefault()
        // The locale is switched to India and restored in finally, so later tests run with the
        // default.
        Locale.setDefault(Locale("en", "IN"))
        try {
            val form = open().binding
            assertEquals(View.VISIBLE to View.VISIBLE, form.cbUpi.visibility to form.cbBank.visibility)
            // Bank and UPI each show only their own fields and hide the others.
            form.cbBank.performClick()
            assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), listOf(form.bankLay, form.upiIn, form.paypalIn).map { it.visibility })
            form.cbUpi.performClick()
            assertEquals(listOf(View.GONE, View.VISIBLE), listOf(form.bankLay, form.upiIn).map { it.visibility })
        } finally {
            Locale.setDefault(default)
        }
    }

    @Test
    fun bannerAndNativeAdFillTheScreen() {
        val reg = open()
        waitFor("native ad") { reg.binding.adFrame.childCount == 1 }
        // The banner sits in forAd. The native ad fills adFrame with its headline and body, while
        // its icon is hidden and its price is not shown.
        assertTrue(reg.binding.forAd.getChildAt(0) is AdView)
        val ad = reg.binding.adFrame.getChildAt(0) as FrameLayout
        assertEquals("Chain Income ad", ad.findViewById<TextView>(R.id.ad_headline).text)
        assertEquals(View.VISIBLE to View.GONE, ad.findViewById<View>(R.id.ad_body).visibility to ad.findViewById<View>(R.id.ad_app_icon).visibility)
        assertFalse(ad.findViewById<View>(R.id.ad_price).isShown)
    }
}
