/*
 * Drives the change-plan flow against the test backend. From the Profile tab it opens the register
 * screen in update mode, buys a plan, and checks the user stored on the backend.
 */
package com.daltavex.chainincome

import android.view.View
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.startup.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Profile's change plan buys a new plan and updates the user. */
class ChangePlanTest : AppTest() {
    /**
     * Starts Home for chg1, switches to Profile and taps change plan. follow returns the register
     * activity that was started.
     */
    private fun openChangePlan(): RegisterActivity {
        startHome("chg1").tab(R.id.navigation_profile).findViewById<View>(R.id.change_plan).performClick()
        return follow(RegisterActivity::class.java)
    }

    @Test
    fun newPlanUpdatesTheUserThenBackToSplash() {
        registerOnBackend("chg1")
        val reg = openChangePlan()
        assertEquals(reg.getString(R.string.update_profile), reg.binding.title.text.toString())
        assertEquals(View.GONE, reg.binding.referLay.visibility)
        reg.choosePlanAndRegister(6, "GPA.C")
        follow(SplashActivity::class.java)
        assertTrue(reg.isFinishing)
        // The purchase of row 6 is expected to leave the backend user on ultimate_membership.
        assertTrue(backend("getUser.php", "uid" to "chg1").contains("\"plan\":\"ultimate_membership\""))

        // Backing out of a second change-plan screen also returns to the splash.
        openChangePlan().onBackPressed()
        follow(SplashActivity::class.java)
    }
}
