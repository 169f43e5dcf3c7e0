/*
 * Checks the splash routing. No signed-in user goes to the intro, an active user is stored and
 * goes home, and an inactive one sees the blocked dialog. An unknown user or a failed lookup goes
 * to register.
 */
package com.daltavex.chainincome

import android.content.Intent
import com.daltavex.chainincome.startup.IntroActivity
import com.daltavex.chainincome.startup.RegisterActivity
import com.daltavex.chainincome.startup.SplashActivity
import com.daltavex.chainincome.utils.MyUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

/** The splash reads the Branch session, then routes by the signed-in user. */
class LaunchTest : AppTest() {
    /**
     * Launches the splash as the launcher would, with a MAIN intent and no link.
     */
    private fun launch() = Robolectric.buildActivity(SplashActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()

    @Test
    fun nobodySignedInGoesToIntro() {
        val splash = launch()
        follow(IntroActivity::class.java)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun activeUserIsStoredAndGoesHome() {
        registerOnBackend("active1")
        signIn("active1")
        val splash = launch()
        follow(HomeActivity::class.java)
        assertEquals("active1", MyUtils.getUser(app).uid)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun inactiveUserSeesBlockedDialogWithServerMessage() {
        registerOnBackend("blocked1", active = false)
        signIn("blocked1")
        val splash = launch()
        waitFor("blocked dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog shows the server's message. The splash stays open until OK is pressed, then
        // finishes without starting another screen.
        assertEquals(app.getString(R.string.your_account_blocked) to "Your account is inactive. Contact support.", dialogText())
        assertFalse(splash.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.ok_button).performClick()
        assertTrue(splash.isFinishing)
        assertEquals(null, startedScreen())
    }

    @Test
    fun unknownUserOrFailedCallGoesToRegister() {
        signIn("unknown1")
        launch()
        follow(RegisterActivity::class.java)
        // ResponseCallback turns the failed call into an error response, so a down backend routes
        // to register just like an unknown user.
        withBackendDown {
            val splash = launch()
            follow(RegisterActivity::class.java)
            assertTrue(splash.isFinishing)
        }
    }
}
