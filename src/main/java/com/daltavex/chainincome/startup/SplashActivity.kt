/*
 * Shows the splash layout, starts the ads SDK, then opens a Branch session on each start or new
 * intent. Whether the Branch callback reports success or an error, it hands off to startUserCheck,
 * which routes the user. With no Firebase user the next screen is the intro. Otherwise the user
 * record is fetched over the network: active users are stored and sent home, inactive users see a
 * blocking dialog, and any unsuccessful response leads to registration.
 */
package com.daltavex.chainincome.startup

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.daltavex.chainincome.HomeActivity
import com.daltavex.chainincome.R
import com.daltavex.chainincome.databinding.ActivitySplashBinding
import com.daltavex.chainincome.utils.AlertDialogs
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.RetrofitSuccessListener
import com.daltavex.chainincome.utils.models.MasterResponse
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import org.json.JSONObject
import retrofit2.Response
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class SplashActivity : AppCompatActivity() {
    lateinit var binding: ActivitySplashBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash)
        MobileAds.initialize(this) { }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only in onCreate, so each return to the splash opens a Branch
        // session with the launch intent's URI; the callback then drives navigation.
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener()).withData(intent.data).init()
    }

    /**
     * Both branches end in startUserCheck, so a Branch error still lets the user move on; only the
     * saving of link data depends on success.
     */
    private fun branchReferralInitListener() = Branch.BranchReferralInitListener { referringParams: JSONObject?, error: BranchError? ->
        if (error == null) {
            // params are the deep linked params associated with the link that the user clicked before showing up.
            val buo = BranchUniversalObject.createInstance(referringParams)

            // The null check comes first so the flag is read only when params exist; link data is
            // kept only for sessions opened from a clicked link.
            if (referringParams != null && referringParams.getBoolean("+clicked_branch_link")) {
                // the link was clicked
                MyUtils.setBranchData(this, buo)
            }

            Log.e("BRANCH SDK1", referringParams.toString())
            startUserCheck()
        } else {
            Log.e("BRANCH SDK", error.message)
            startUserCheck()
        }
    }

    private fun printHashKey(context: Context) {
        try {
            val info: PackageInfo = context.packageManager
                .getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md: MessageDigest = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey: String = String(Base64.encode(md.digest(), 0))

                val database = FirebaseDatabase.getInstance()
                database.reference.child("FB_HASH").setValue(hashKey)
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("TAG", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("TAG", "printHashKey()", e)
        }
    }

    /**
     * The user record is looked up by the Firebase uid, and the listener runs later, so finish()
     * has to be called inside it rather than right after the request.
     */
    private fun startUserCheck() {
        val user = FirebaseAuth.getInstance().currentUser
        if (user != null) {
            MyUtils.getUserFromNetwork(this, user.uid, object : RetrofitSuccessListener {
                override fun onAdded(response: Response<MasterResponse>) {
                    // All three checks must hold to treat this as a known user; an HTTP error, an
                    // empty body or success set to false sends the user to registration.
                    if (response.isSuccessful && response.body() != null && response.body()!!.success){
                        MyUtils.logE("UserData", response.body())
                        // Comparing with true treats a null userData or a null active flag like
                        // false, so such a user also gets the blocked dialog.
                        if (response.body()?.data?.userData?.active == true) {
                            // Stored before leaving so screens that read MyUtils.getUser, such as
                            // the earnings screen, find this record.
                            MyUtils.setUser(this@SplashActivity, response.body()?.data?.userData)
                            MyUtils.goToActivity(this@SplashActivity, HomeActivity::class.java, "")
                        } else {
                            AlertDialogs.dialogWithOk(
                                this@SplashActivity,
                                getString(R.string.your_account_blocked),
                                response.body()?.data?.userData?.mesg,
                                true
                            )
                            // The dialog's OK finishes the splash, so the message stays until read.
                            return
                        }
                    } else {
                        MyUtils.goToActivity(this@SplashActivity, RegisterActivity::class.java, "")
                    }
                    // Runs for every outcome but the blocked dialog, so the splash never stays in
                    // the back stack.
                    finish()
                }
            })
        } else {
            // No signed-in user means no network lookup is needed; the intro opens at once and the
            // splash closes.
            MyUtils.goToActivity(this, IntroActivity::class.java, "")
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent first means later reads of intent, including by Branch's
        // reInit, see the new link instead of the one that launched the splash.
        this.intent = intent
        Branch.sessionBuilder(this).withCallback(branchReferralInitListener()).reInit()
        MyUtils.logE("sec", "runsecond")
    }
}
