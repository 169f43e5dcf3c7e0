/*
 * Walks the intro slides and the sign-in that Skip or Done starts, answering the sign-in request
 * by hand. A new user goes to register and a failed sign-in shows the login-failed toast. An
 * inactive user sees the blocked dialog, and an active one goes home.
 */
package com.daltavex.chainincome

import android.app.Activity
import android.view.View
import com.daltavex.chainincome.startup.IntroActivity
import com.daltavex.chainincome.startup.RegisterActivity
import com.firebase.ui.auth.AuthUI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Four slides, then Skip or Done sign in and look the user up. */
class IntroTest : AppTest() {
    /**
     * Clicks the first visible view whose text matches. first throws if no matching view is shown.
     */
    private fun Activity.press(text: String) = ArrayList<View>().also {
        window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT)
    }.first { it.isShown }.performClick()

    /**
     * True when any visible view shows the given string resource.
     */
    private fun Activity.shows(text: Int) = ArrayList<View>().also {
        window.decorView.findViewsWithText(it, getString(text), View.FIND_VIEWS_WITH_TEXT)
    }.any { it.isShown }

    /** The sign-in step the intro started, answered with [data] (null: cancelled). */
    private fun IntroActivity.answerSignIn(data: android.content.Intent?) {
        // Takes the activity-for-result request the intro started and checks it is the sign-in
        // action with the progress dialog up. It then answers RESULT_OK with the data, or
        // RESULT_CANCELED when data is null.
        val request = shadowOf(this).nextStartedActivityForResult
        assertEquals(AuthUI.SIGN_IN_ACTION, request.intent.action)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        shadowOf(this).receiveResult(request.intent, if (data == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, data)
    }

    @Test
    fun slidesThenSignInOfANewUserGoesToRegister() {
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        assertTrue(intro.shows(R.string.slide1_title))
        // Three Next presses move from slide 1 to slide 4.
        repeat(3) { intro.press("Next") }
        assertTrue(intro.shows(R.string.slide4_title))
        intro.press("Done")
        // Cancelling sign-in closes the progress dialog and leaves the intro open for another try.
        intro.answerSignIn(null)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertFalse(intro.isFinishing)
        intro.press("Skip")
        intro.answerSignIn(signIn("newcomer"))
        follow(RegisterActivity::class.java)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun signInLooksTheUserUp() {
        registerOnBackend("known1")
        registerOnBackend("known2", active = false)
        val intro = Robolectric.buildActivity(IntroActivity::class.java).setup().get()
        intro.press("Skip")
        // An empty intent is used when pickAccount returns null. The test expects this answer to
        // end in the login_failed toast.
        intro.answerSignIn(AuthUI.getInstance().pickAccount(null) ?: android.content.Intent())
        assertEquals(intro.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast())
        intro.press("Skip")
        intro.answerSignIn(signIn("known2"))
        // The blocked dialog is recognised by its OK button.
        waitFor("blocked dialog") { ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok_button) != null }
        assertEquals(intro.getString(R.string.your_account_blocked), dialogText().first)
        intro.press("Skip")
        intro.answerSignIn(signIn("known1"))
        follow(HomeActivity::class.java)
        assertTrue(intro.isFinishing)
    }
}
