/*
 * Checks that a referral link carries the inviter into registration. The invitee's register screen
 * shows the inviter dialog and prefills the referral id, and registering credits the inviter 50.
 * Opening one's own link fills nothing.
 */
package com.daltavex.chainincome

import android.content.Intent
import android.net.Uri
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.startup.SplashActivity
import com.daltavex.chainincome.utils.MyUtils
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** An invite link opens the app, and the register screen takes the inviter's data. */
class InviteLinkTest : AppTest() {
    /**
     * Starts the splash with a VIEW intent for the link, as tapping the link would.
     */
    private fun openLink(link: String) =
        Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()

    @Test
    fun linkMadeAtAsRegistrationBringsBAsReferral() {
        signIn("inviterA", "Alice")
        openRegister().choosePlanAndRegister(2, "GPA.A")
        follow(HomeActivity::class.java)
        // Alice's link is read from her stored user after she registers.
        val link = MyUtils.getUser(app).branchUrl

        // Local state is cleared so that Bob's sign-in runs as a new install.
        freshInstall()
        signIn("inviteeB", "Bob")
        openLink(link)
        val reg = follow(RegisterActivity::class.java)
        assertEquals(app.getString(R.string.branch_url_title, "Alice") to app.getString(R.string.branch_url_dis, "Gold Membership "), dialogText())
        assertEquals("inviterA", reg.binding.refer.text.toString())
        // The Branch data is expected to be cleared once the register screen has used it.
        assertNull(MyUtils.getBranchData(reg))
        reg.choosePlanAndRegister(0, "GPA.B")
        follow(HomeActivity::class.java)
        assertEquals("inviterA", MyUtils.getUser(app).referred_by)
        assertTrue(backend("getEarnings.php", "uid" to "inviterA").contains("\"refer_id\":\"inviteeB\",\"status\":1,\"amount\":50"))
    }

    @Test
    fun ownLinkFillsNoReferral() {
        var link = ""
        // Makes a link for self1 directly. The listener answers asynchronously, so the test waits
        // until the url arrives.
        MyUtils.inviteShortUrl(app, "self1", "Self", "", "gold_membership", object : Branch.BranchLinkCreateListener {
            override fun onLinkCreate(url: String?, error: BranchError?) { link = url!! }
        })
        waitFor("link") { link.isNotEmpty() }
        signIn("self1")
        openLink(link)
        val reg = follow(RegisterActivity::class.java)
        assertEquals("", reg.binding.refer.text.toString())
        // No dialog other than the register screen's own progress dialog is showing.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it != reg.progressDialog })
        assertNull(MyUtils.getBranchData(reg))
    }
}
