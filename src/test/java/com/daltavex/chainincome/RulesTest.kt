/*
 * Checks the app's rules that need no full user journey: how a field's error text and box colour
 * follow validation, how server time is converted, how the plan list keeps one selection, where
 * the referral code comes from, how transaction rows are marked, and how stored plans and the user
 * survive a reload. Each test starts from AppTest's fresh install. Colours are compared as the
 * fill colours of GradientDrawable backgrounds, never as drawable objects. Screens that load data
 * asynchronously are awaited with waitFor, which runs the main looper.
 */
package com.daltavex.chainincome

import android.app.Activity
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.android.billingclient.api.SkuDetails
import com.daltavex.chainincome.adapters.PurchaseCheckboxAdapter
import com.daltavex.chainincome.adapters.TransactionAdapter
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.startup.SplashActivity
import com.daltavex.chainincome.utils.DataManager
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.Validation
import com.daltavex.chainincome.utils.models.MasterResponse
import com.daltavex.chainincome.utils.models.TransactionPojo
import com.daltavex.chainincome.utils.models.UserData
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import java.util.TimeZone

/** The rules the screens rest on. */
class RulesTest : AppTest() {
    /**
     * Throws if the drawable is not a GradientDrawable or has no fill colour set. Comparing
     * colours lets a field's background match a separately loaded box drawable.
     */
    private fun color(drawable: Drawable?) = (drawable as GradientDrawable).color!!.defaultColor
    private fun box(id: Int) = color(ContextCompat.getDrawable(app, id))

    /**
     * Signs in as the same uid each time, so a second call in one test reopens the form for the
     * same account.
     */
    private fun register(mode: String): RegisterActivity {
        signIn("rules1")
        return openRegister(mode)
    }

    @Test
    fun validationMarksEmptyBlankAndBadEmailAndPhone() {
        val field = EditText(app)
        // An empty field fails with "Required" and the red box.
        assertFalse(Validation.hasText(app, field))
        assertEquals("Required" to box(R.drawable.box_red), field.error to color(field.background))
        // Two spaces give "Required" rather than "Invalid Email", so blank text is caught before
        // the format check.
        field.setText("  ")
        assertFalse(Validation.isEmailAddress(field, true))
        assertEquals("Required", field.error)
        // An address whose domain has no dot is rejected.
        field.setText("name@host")
        assertFalse(Validation.isEmailAddress(field, true))
        assertEquals("Invalid Email", field.error)
        // A valid address clears the error and restores the white box.
        field.setText("name.last@mail.example")
        assertTrue(Validation.isEmailAddress(field, true) && Validation.hasText(app, field))
        assertEquals(null to box(R.drawable.box_white), field.error to color(field.background))
        // An empty value passes when the field is optional, for email and phone alike, and fails
        // only when required.
        field.setText("")
        assertTrue(Validation.isEmailAddress(field, false))
        assertFalse(Validation.isPhoneNumber("", true))
        assertTrue(Validation.isPhoneNumber("", false) && Validation.isPhoneNumber("+919876543210", true))
    }

    @Test
    fun serverTimeShowsInTheDeviceZone() {
        val zone = TimeZone.getDefault()
        // Kolkata is UTC+5:30, so 03:04:05 becomes 08:34:05; this shows the server string is read
        // as UTC. The finally block restores the zone for later tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"))
        try {
            assertEquals("02-Jan-2026 08:34:05", MyUtils.getLocalTime("2026-01-02 03:04:05"))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun planListKeepsOneSelection() {
        val reg = register("")
        val list = reg.binding.membershipRv
        // The plans arrive asynchronously from billing, so the test waits for all seven rows.
        waitFor("plans") { list.adapter?.itemCount == 7 }
        val items = (list.adapter as PurchaseCheckboxAdapter).items
        // Reads the CheckBox of each laid-out row, so it checks what is shown rather than the
        // model.
        fun checked() = items.indices.filter { list.row(it).findViewById<CheckBox>(R.id.cb).isChecked }
        // Row 2 replaces row 0, leaving only row 2 checked and the screen's selectedItem set to
        // that plan.
        list.row(0).performClick()
        list.row(2).performClick()
        assertEquals(listOf(2) to items[2].item, checked() to reg.selectedItem)
        assertEquals(listOf(2), items.indices.filter { items[it].selected })
        // Clicking the selected row again clears it, leaving nothing checked and selectedItem
        // null.
        list.row(2).performClick()
        assertEquals(emptyList<Int>() to null, checked() to reg.selectedItem)
    }

    @Test
    fun referralComesFromTheFieldThenTheStoredCodeButNotOnAPlanChange() {
        val reg = register("")
        reg.binding.refer.setText("inviterX")
        assertEquals("inviterX", reg.getReferBy())
        // With the field cleared, the code typed earlier is still returned.
        reg.binding.refer.setText("")
        assertEquals("inviterX", reg.getReferBy())
        // In changeProfile mode, no referral is returned even though one was entered earlier.
        assertEquals("", register("changeProfile").getReferBy())
    }

    @Test
    fun transactionsShowNameOrWithdrawAndTheirStatusMark() {
        // Status 1 shows the name, "Success" and green. Status 0 shows "Withdraw" when the name is
        // null, "Pending" and red. Status 2 shows the name, "Pending" and white.
        val list = arrayListOf(
            TransactionPojo("1", "u", "r", 1, 10, "2026-01-02 03:04:05", "Ann"),
            TransactionPojo("2", "u", "", 0, 10, "2026-01-02 03:04:05", null),
            TransactionPojo("3", "u", "", 2, 10, "2026-01-02 03:04:05", "Bo")
        )
        val adapter = TransactionAdapter(app, list)
        // Each row is created and bound through the adapter directly. The FrameLayout only serves
        // as the parent for inflation.
        val rows = list.indices.map { i -> adapter.onCreateViewHolder(FrameLayout(app), 0).also { adapter.onBindViewHolder(it, i) }.binding }
        assertEquals(listOf("Ann", "Withdraw", "Bo"), rows.map { it.name.text.toString() })
        assertEquals(listOf("Success", "Pending", "Pending"), rows.map { it.status.text.toString() })
        assertEquals(listOf(R.drawable.box_green, R.drawable.box_red, R.drawable.box_white).map { box(it) }, rows.map { color(it.status.background) })
    }

    @Test
    fun storedPlansAndUserComeBackAndNoUserLogsOut() {
        // The last argument is in micros, so 999000000 is 999.00.
        val plans = listOf(SkuDetails("gold_membership", "inapp", "Gold", "Gold plan", "₹ 999.00", 999000000))
        DataManager.saveItemListLocal(app, plans)
        assertEquals(plans, DataManager.getItemListLocal(app))
        // Registers uid round1 on the backend and takes the userData it returns.
        val user = Gson().fromJson(backend("registerUser.php", "uid" to "round1", "active" to "1"), MasterResponse::class.java).data.userData
        MyUtils.setUser(app, user)
        assertEquals(user, MyUtils.getUser(app))

        // Once the stored user is removed, getUser returns an all-empty UserData (false, 0),
        // finishes the calling activity and starts SplashActivity, which follow waits for.
        DataManager.removeData("user")
        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(UserData("", "", "", "", "", false, "", "", "", "", "", 0, "", "", "", ""), MyUtils.getUser(screen))
        assertTrue(screen.isFinishing)
        follow(SplashActivity::class.java)
    }
}
