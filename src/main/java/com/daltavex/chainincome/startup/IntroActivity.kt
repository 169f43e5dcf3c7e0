/*
 * Runs a four-slide introduction, then sends the user through FirebaseUI sign-in and routes them
 * by what the backend returns for their account. Skip and done both show the progress dialog and
 * launch the sign-in screen for a result. onActivityResult then reads the signed-in Firebase user
 * and asks MyUtils.getUserFromNetwork for the account record. An active record is saved and leads
 * to HomeActivity, an inactive or missing one shows a blocked-account dialog, and a failed or
 * unsuccessful reply leads to RegisterActivity. The progress dialog is created in onCreate and
 * cancelled on every result path.
 */
package com.daltavex.chainincome.startup

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.IdpResponse
import com.github.appintro.AppIntro
import com.github.appintro.AppIntroCustomLayoutFragment
import com.google.firebase.auth.FirebaseAuth
import com.daltavex.chainincome.HomeActivity
import com.daltavex.chainincome.R
import com.daltavex.chainincome.utils.AlertDialogs
import com.daltavex.chainincome.utils.Constants
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.RetrofitSuccessListener
import com.daltavex.chainincome.utils.models.MasterResponse
import retrofit2.Response

class IntroActivity : AppIntro() {

    /**
     * This field is assigned in onCreate, before any slide button can call goToMain, because the
     * lateinit field would throw if it were shown before assignment.
     */
    private lateinit var progressDialog : Dialog
    /**
     * Request code that matches the sign-in result back to this activity in onActivityResult.
     */
    private val signInResponseCode = 123

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        progressDialog = AlertDialogs.progressDialog(this)
        showIntroSlider()
    }

    private fun showIntroSlider(){
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.slide1))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.slide2))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.slide3))
        addSlide(AppIntroCustomLayoutFragment.newInstance(R.layout.slide4))
    }

    private fun goToMain(){
        // The dialog stays up while the sign-in screen and the network lookup run, and each branch
        // of onActivityResult cancels it.
        progressDialog.show()
        startLoginFlow()
    }

    /**
     * Providers come from Constants.loginProviders, Smart Lock is switched off, and the terms and
     * privacy links are read from string resources.
     */
    private fun startLoginFlow(){
        //login with multiple providers
        startActivityForResult(
            AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(Constants.loginProviders)
                .setLogo(R.mipmap.ic_launcher)
                .setTheme(R.style.Theme_ChainIncome)
                .setIsSmartLockEnabled(false)
                .setTosAndPrivacyPolicyUrls(getString(R.string.terms_and_conditions_url), getString(R.string.privacy_url))
                .build(),
            signInResponseCode
        )
    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        goToMain()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        goToMain()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result with any other request code only dismisses the dialog.
        if (requestCode == signInResponseCode){
            val response = IdpResponse.fromResultIntent(data)


            //Successfully login
            if (resultCode == RESULT_OK) {
                // Get current user
                val user = FirebaseAuth.getInstance().currentUser
                // A successful result with no current user is treated as a failed login and shows
                // a toast.
                if(user!=null) {
                    //sending to network
                    MyUtils.getUserFromNetwork(this, user.uid, object : RetrofitSuccessListener {
                        override fun onAdded(response: Response<MasterResponse>) {
                            progressDialog.cancel()

                            // The reply counts only if the HTTP call succeeded, a body exists and
                            // its success flag is true; otherwise the account is treated as
                            // unknown and the user is sent to register.
                            if (response.isSuccessful && response.body() != null && response.body()!!.success){
                                // A missing userData takes the same branch as an inactive one, so
                                // the blocked dialog shows with a null message.
                                if (response.body()!!.data?.userData != null && response.body()!!.data?.userData!!.active){
                                    //goto main and save the user
                                    MyUtils.setUser(this@IntroActivity, response.body()?.data?.userData)
                                    MyUtils.goToActivity(this@IntroActivity, HomeActivity::class.java, "")
                                    // Finishing takes the intro off the back stack, so Back does
                                    // not return to the slides.
                                    finish()
                                }else{
                                    AlertDialogs.dialogWithOk(this@IntroActivity, getString(R.string.your_account_blocked),
                                        response.body()?.data?.userData?.mesg, true)
                                }
                            }else{
                                MyUtils.goToActivity(this@IntroActivity, RegisterActivity::class.java, "")
                                finish()
                            }
                        }
                    })
                }else{
                    progressDialog.cancel()
                    Toast.makeText(this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show()

                }

            }else{
                // If sign-in is cancelled or fails, only the dialog is dismissed and the user
                // stays on the intro.
                progressDialog.cancel()
            }
        }else{
            progressDialog.cancel()
        }
    }

}
