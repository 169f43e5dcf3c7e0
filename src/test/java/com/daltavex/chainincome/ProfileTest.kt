/*
 * Checks the Profile tab: the user's name, email and payment details, each link button opening its
 * URL, and the help mail text. It also checks that log out clears the stored user and the Firebase
 * session.
 */
package com.daltavex.chainincome

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.daltavex.chainincome.startup.IntroActivity
import com.daltavex.chainincome.startup.SplashActivity
import com.daltavex.chainincome.utils.DataManager
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Profile tab's details, links, help mail and log out. */
class ProfileTest : AppTest() {
    @Test
    fun profileShowsUserOpensLinksAndLogsOut() {
        registerOnBackend("prof1")
        val home = startHome("prof1").tab(R.id.navigation_profile)
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("User prof1", "prof1@mail.example", "pay@mail.example"), listOf(text(R.id.name), text(R.id.email), text(R.id.payment_details)))

        // Each button should fire an intent whose data is its URL string resource.
        mapOf(R.id.how_to_use to R.string.how_to_use_url, R.id.TermsAndCondition to R.string.terms_and_conditions_url,
            R.id.privacy to R.string.privacy_url, R.id.about_us to R.string.about_us_url, R.id.more_app to R.string.developer_url
        ).forEach { (button, url) ->
            home.findViewById<View>(button).performClick()
            assertEquals(home.getString(url), chosenIntent().dataString)
        }
        home.findViewById<View>(R.id.help).performClick()
        val mail = chosenIntent().getStringExtra(Intent.EXTRA_TEXT)!!
        // The help mail body should carry the user's name, a Token line with the uid, and the
        // email.
        assertTrue(mail, mail.contains("User prof1") && mail.contains("Token:- prof1") && mail.contains("prof1@mail.example"))

        home.findViewById<View>(R.id.log_out).performClick()
        // After log out the stored user is the literal text null.
        assertEquals("null", DataManager.getString("user"))
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertTrue(home.isFinishing)
        // Log out finishes Home and starts the splash, which, with nobody signed in, goes on to
        // the intro.
        follow(SplashActivity::class.java)
        follow(IntroActivity::class.java)
    }
}
