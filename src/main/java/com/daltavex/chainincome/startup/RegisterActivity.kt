/*
 * Collects a signed-in Firebase user's name, email and payout details, lets them pick one in-app
 * plan, charges for it through Play Billing, and then registers or updates the user on the
 * backend. Billing setup runs startConnection, which consumes any purchases left over and then
 * loads the plan SKUs into a list. The list adapter is given this activity, and setMembershipToBuy
 * fills selectedItem. The register button runs payAndRegister, which validates the form, stores
 * the payout text and launches the billing flow; results arrive in onPurchasesUpdated, and OK or
 * already-owned purchases pass through consume. consume first creates a Branch invite link, then
 * acknowledges and consumes the purchase, and only after a successful consume calls updateUser,
 * registerUser or logTrans depending on changeProfile and the order id.
 */
package com.daltavex.chainincome.startup

import android.app.Dialog
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.messaging.FirebaseMessaging
import com.daltavex.chainincome.HomeActivity
import com.daltavex.chainincome.R
import com.daltavex.chainincome.adapters.PurchaseCheckboxAdapter
import com.daltavex.chainincome.databinding.ActivityRegisterBinding
import com.daltavex.chainincome.utils.AlertDialogs
import com.daltavex.chainincome.utils.Constants
import com.daltavex.chainincome.utils.DataManager
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.RetrofitSuccessListener
import com.daltavex.chainincome.utils.Validation
import com.daltavex.chainincome.utils.models.MasterResponse
import com.daltavex.chainincome.utils.models.SelectedItemPojo
import io.branch.referral.Branch
import io.branch.referral.BranchError
import retrofit2.Response
import java.util.Locale

/**
 * Acts as the PurchasesUpdatedListener for its own BillingClient, so every launchBillingFlow
 * result comes back to onPurchasesUpdated on this activity.
 */
class RegisterActivity : AppCompatActivity(), PurchasesUpdatedListener {
    lateinit var binding: ActivityRegisterBinding
    /**
     * Built in onCreate and disconnected in onDestroy, so it must not be used after the activity
     * is destroyed.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Shown when the billing flow is launched and when owned purchases are reprocessed; dismissed
     * on cancel, errors, pending payments and each backend response.
     */
    lateinit var progressDialog: Dialog
    /**
     * Filled asynchronously by the FCM token callback and sent to the backend with the user; it
     * stays empty until that callback fires.
     */
    var token: String = ""
    /**
     * Checked in onBillingSetupFinished to decide whether to restore purchases and load SKUs; no
     * shown code assigns it after this initial 0.
     */
    var billingResponseCode = 0
    /**
     * Chosen plan; set through setMembershipToBuy. While it is null, payAndRegister shows a dialog
     * instead of starting a purchase.
     */
    var selectedItem: SkuDetails? = null
    /**
     * True only when the launching intent carries MyData equal to "changeProfile". It hides the
     * referral field, makes getReferBy return empty, routes consume to updateUser instead of
     * registration, and makes back navigation open SplashActivity.
     */
    var changeProfile = false
    /**
     * Kept so onDestroy can destroy the latest native ad; each newly loaded ad replaces the
     * reference.
     */
    var currentNativeAd: NativeAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register)

        // LinkMovementMethod is needed for links inside the needHelp text to respond to taps.
        binding.needHelp.movementMethod = LinkMovementMethod.getInstance()


        // enablePendingPurchases lets Play return purchases in the PENDING state; consume answers
        // those with a dialog instead of consuming them.
        billingClient =
            BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build()

        // When the extra is missing, getStringExtra returns null, and Kotlin's String?.equals
        // returns false, so changeProfile stays false.
        if(intent.getStringExtra("MyData").equals("changeProfile")){
            changeProfile = true
        }

        // Created before any billing call, because consume and onPurchasesUpdated may show or
        // dismiss it.
        progressDialog = AlertDialogs.progressDialog(this)

        FirebaseMessaging.getInstance().token.addOnSuccessListener(object : OnSuccessListener<String> {
            override fun onSuccess(newToken: String) {
                token = newToken
            }
        })

        // Created before setView and the layout listener, because onPause, onResume, onDestroy and
        // loadBanner use this lateinit view.
        adView = AdView(this)
        // Must run after changeProfile is set above, since setView hides the referral section
        // based on it.
        setView()
        startConnection()
        // Runs after setView, so a referral code written by checkBranch is not cleared by setView;
        // in profile-change mode getReferBy ignores the field anyway.
        checkBranch()

        binding.forAd.addView(adView)
        // The banner width is taken from forAd's laid-out width, so loading waits for the first
        // global layout. The flag stops repeated layout passes from loading the banner again.
        binding.forAd.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        if (initialLayoutComplete) {
                            return
                        }
                        initialLayoutComplete = true
                        loadBanner()
                    }
                })

        val builder = AdLoader.Builder(this, Constants.nativeAdId)
        // Each loaded native ad is inflated into ad_unified and replaces whatever adFrame held.
        builder.forNativeAd { ad ->
            currentNativeAd = ad
            val adView = layoutInflater
                .inflate(R.layout.ad_unified, null) as NativeAdView
            MyUtils.populateUnifiedNativeAdView(ad, adView)
            binding.adFrame.removeAllViews()
            binding.adFrame.addView(adView)
        }

        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()

        builder.withNativeAdOptions(NativeAdOptions.Builder().setVideoOptions(videoOptions).build())

        // Load failures are only logged; adFrame keeps its current contents.
        builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    val error = """
           domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """"
                    MyUtils.logE("NativeAdEr", error)
                    MyUtils.logE("ER", loadAdError.responseInfo)
                }
            }).build().loadAd(AdRequest.Builder().build())

    }

    /**
     * Reads the stored Branch referral once. If its canonicalIdentifier equals the signed-in uid
     * (the user's own link), it is only logged; otherwise its title and description are shown, and
     * the identifier prefills the referral field. The stored data is cleared in both cases. The
     * non-null assertion requires a signed-in Firebase user.
     */
    private fun checkBranch() {
        val branchData = MyUtils.getBranchData(this)
        MyUtils.logE("BranchDataInReg", branchData)
        if (branchData != null) {
            if (branchData.canonicalIdentifier.equals(FirebaseAuth.getInstance().currentUser!!.uid)) {
                MyUtils.logE("SameId", branchData.canonicalIdentifier)
            } else {
                AlertDialogs.dialogWithOk(
                    this, branchData.title, branchData.description, false
                )
                binding.refer.setText(branchData.canonicalIdentifier)
            }
            MyUtils.setBranchData(this, null)
        }
    }

    private lateinit var adView: AdView
    /**
     * Guards against repeat banner loads; it is set on the first global layout callback only.
     */
    private var initialLayoutComplete = false

    /**
     * Converts the container width to dp for an anchored adaptive banner. For example, forAd at
     * 1080 px with a density of 2.75 gives 392 dp. When the container has not been measured yet
     * (width 0), the full screen width is used instead.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        var adWidthPixels = binding.forAd.width.toFloat()
        if (adWidthPixels == 0f) {
            adWidthPixels = outMetrics.widthPixels.toFloat()
        }

        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }

    /**
     * The unit id and size are set before loadAd. The initialLayoutComplete flag keeps this method
     * to a single call per activity.
     */
    private fun loadBanner() {
        adView.adUnitId = Constants.bannerAd

        val adSize = getAdSize()
        adView.adSize = adSize

        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    override fun onPause() {
        adView.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView.resume()
    }

    /**
     * Bank and UPI payout options are shown only when the default locale's country is "IN",
     * compared case-insensitively; otherwise both are hidden. Form fields are then prefilled from
     * the Firebase user, and they stay blank when there is no user.
     */
    private fun setView() {
        MyUtils.logE("Country ", Locale.getDefault().country)
        if (Locale.getDefault().country.equals("in", true)) {
            binding.cbBank.visibility = View.VISIBLE
            binding.cbUpi.visibility = View.VISIBLE
        } else {
            binding.cbBank.visibility = View.GONE
            binding.cbUpi.visibility = View.GONE
        }
        // In profile-change mode, the referral code is cleared and hidden, and the title changes
        // to the update-profile string.
        if(changeProfile){
            binding.refer.setText("")
            binding.referLay.visibility = View.GONE
            binding.title.setText(
                getString(R.string.update_profile)
            )
        }
        val user = FirebaseAuth.getInstance().currentUser
        binding.edtUserName.setText(user?.displayName)
        binding.email.setText(user?.email)
        MyUtils.loadImageInto(binding.profilePic, user?.photoUrl?.toString())
        binding.btnRegister.setOnClickListener {
            payAndRegister()
        }
        // Shows only the input belonging to the checked payout option. An id matching none of the
        // three options leaves the visibility unchanged.
        binding.radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when {
                checkedId == binding.cbPaypal.id -> {
                    binding.paypalIn.visibility = View.VISIBLE
                    binding.bankLay.visibility = View.GONE
                    binding.upiIn.visibility = View.GONE
                }
                checkedId == binding.cbUpi.id -> {
                    binding.upiIn.visibility = View.VISIBLE
                    binding.bankLay.visibility = View.GONE
                    binding.paypalIn.visibility = View.GONE
                }
                checkedId == binding.cbBank.id -> {
                    binding.bankLay.visibility = View.VISIBLE
                    binding.paypalIn.visibility = View.GONE
                    binding.upiIn.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Checks name, email, payout details and then plan, in that order, and returns at the first
     * failure. Billing starts only when all of them pass.
     */
    private fun payAndRegister() {
        if (!Validation.hasText(this, binding.edtUserName)) {
            AlertDialogs.showToast(this, getString(R.string.name_req))
            return
        }
        if (!Validation.isEmailAddress(binding.email, true)) {
            AlertDialogs.showToast(this, getString(R.string.email_req))
            return
        }

        // The red box marks the payout section on failure and is reset to white on the next valid
        // attempt.
        if (!validateRadioGroup()) {
            binding.radioGroupLay.background =
                ResourcesCompat.getDrawable(resources, R.drawable.box_red, theme)
            AlertDialogs.showToast(this, getString(R.string.payment_mode_req))
            return
        } else {
            binding.radioGroupLay.background =
                ResourcesCompat.getDrawable(resources, R.drawable.box_white, theme)
        }

        if (selectedItem != null) {
            DataManager.setPaymentMode(
                this,
                binding.paypalIn.text.toString() + " " +
                        binding.upiIn.text.toString() + " " +
                        binding.bankAccountHolderName.text.toString() + " " +
                        binding.bankIfsc.text.toString() + " " +
                        binding.bankAccNo.text.toString()
            )
            // The result of launchBillingFlow arrives later in onPurchasesUpdated, which is
            // responsible for dismissing the progress dialog shown here.
            val flowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(selectedItem!!)
                .build()
            billingClient.launchBillingFlow(this@RegisterActivity, flowParams)
            progressDialog.show()
        } else {
            AlertDialogs.dialogWithOk(
                this,
                getString(R.string.select_your_plan),
                getString(R.string.you_need_to_purchase),
                false
            )
        }
    }

    /**
     * Returns false when no option is checked, because checkedRadioButtonId then matches none of
     * the ids. PayPal needs a valid email, UPI needs text, and bank needs all three bank fields.
     */
    private fun validateRadioGroup(): Boolean {
        var radioGroupValid = false

        val checkedId = binding.radioGroup.checkedRadioButtonId

        if (checkedId == binding.cbPaypal.id) {
            radioGroupValid = Validation.isEmailAddress(binding.paypalIn, true)
        } else if (checkedId == binding.cbUpi.id) {
            radioGroupValid = Validation.hasText(this, binding.upiIn)
        } else if (checkedId == binding.cbBank.id) {
            radioGroupValid = Validation.hasText(this, binding.bankAccountHolderName)
                    && Validation.hasText(this, binding.bankIfsc)
                    && Validation.hasText(this, binding.bankAccNo)
        }
        return radioGroupValid
    }

    fun startConnection() {
        // If the service disconnects, an error dialog is shown and the connection is retried
        // straight away by calling startConnection again.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResponseCode == BillingClient.BillingResponseCode.OK) {
                    MyUtils.logE("BillingClintState", billingClient.isReady)
                    MyUtils.logE("BillingClintResult", billingResult)

                            // queryPurchases returns INAPP purchases synchronously from the Play
                            // cache. Each one is run through consume, so a purchase left
                            // unconsumed earlier is processed again and registration can complete
                            // on this launch.
                            val purchaseList =
                                billingClient.queryPurchases(BillingClient.SkuType.INAPP).purchasesList
                            MyUtils.logE("purchaseList", purchaseList)
                            if (purchaseList != null) {
                                purchaseList.forEach { consume(it) }
                            }

                    // SKUs load after leftover purchases are handed to consume, and only when the
                    // check above passes.
                    getSKUs()
                }
            }

            override fun onBillingServiceDisconnected() {
                AlertDialogs.dialogWithOk(
                    this@RegisterActivity,
                    getString(R.string.network_error),
                    getString(R.string.check_your_network),
                    false
                )
                startConnection()
            }
        })
    }

    /**
     * Queries the INAPP details for Constants.plans_sku. Only an OK result with a non-null list
     * reaches the UI and local storage; any other result is ignored, which leaves the plan list
     * unchanged.
     */
    private fun getSKUs() {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(Constants.plans_sku)
            .setType(BillingClient.SkuType.INAPP)
        billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                // Process the result.
                setItemsInList(skuDetailsList)
                DataManager.saveItemListLocal(this@RegisterActivity, skuDetailsList)
                MyUtils.logE("SKUs From Google", skuDetailsList)
            }
        }
    }

    private fun setItemsInList(listOfSKU: List<SkuDetails>) {
        // Duplicates are removed, then plans are sorted by price from cheapest up. For example,
        // 1990000 micros (1.99) comes before 4990000 micros (4.99).
        val list = listOfSKU.distinct().sortedBy {
            it.priceAmountMicros
        }

        // Every plan starts unchecked, so selectedItem stays null until a choice reaches
        // setMembershipToBuy.
        val skusToShow = ArrayList<SelectedItemPojo>()
        for (item in list) {
            skusToShow.add(SelectedItemPojo(false, item))
        }

        binding.membershipRv.layoutManager = LinearLayoutManager(this)
        binding.membershipRv.adapter = PurchaseCheckboxAdapter(this, skusToShow)
    }


    /**
     * Handles each purchase-flow result. OK with purchases consumes them; a user cancel only
     * dismisses the dialog; already-owned items are consumed again when a list is present;
     * developer errors show the pending-payment dialog. Any other code just dismisses the progress
     * dialog.
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchaseList: MutableList<Purchase>?
    ) {
        MyUtils.logE("billing Result", billingResult)
        MyUtils.logE("purchaseList", purchaseList)
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchaseList != null) {
            purchaseList.forEach { consume(it) }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            progressDialog.dismiss()
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            if(purchaseList !=null){
                // Reshown because consume works asynchronously and dismisses the dialog only when
                // its callbacks finish.
                progressDialog.show()
                purchaseList.forEach { consume(it) }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
            progressDialog.dismiss()
            AlertDialogs.dialogWithOk(
                this,
                getString(R.string.payment_pending),
                getString(R.string.payment_pending_mesg),
                true
            )
        } else {
            progressDialog.dismiss()
        }
    }

    /**
     * A PENDING purchase only shows the pending dialog and is left unconsumed. Any other purchase
     * first gets a Branch invite link, then is acknowledged and consumed, and reaches the backend
     * only after consumption succeeds.
     */
    fun consume(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            progressDialog.dismiss()
            AlertDialogs.dialogWithOk(
                this,
                getString(R.string.payment_pending),
                getString(R.string.payment_pending_mesg),
                true
            )
        } else {
            // Requires a signed-in Firebase user; the assertion throws otherwise.
            val currentUser = FirebaseAuth.getInstance().currentUser!!
            MyUtils.inviteShortUrl(
                this,
                currentUser.uid,
                binding.edtUserName.text.toString(),
                MyUtils.toJson(currentUser.photoUrl),
                purchase.sku,
                object : Branch.BranchLinkCreateListener {
                    override fun onLinkCreate(url: String?, error: BranchError?) {
                        if (error == null) {

                            // Acknowledgement is requested before consumption, and the consume
                            // result alone decides whether registration goes ahead.
                            MyUtils.acknowledgePurchase(purchase, billingClient)

                            val consumeParams =
                                ConsumeParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                                    .build()

                            billingClient.consumeAsync(consumeParams,
                                object : ConsumeResponseListener {
                                    override fun onConsumeResponse(
                                        billingResult: BillingResult,
                                        outToken: String
                                    ) {
                                        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {

                                            // The purchase is saved locally only after Play
                                            // confirms consumption.
                                            DataManager.addPurchase(
                                                this@RegisterActivity,
                                                purchase
                                            )
                                            if (changeProfile) {
                                                // Profile update keeps the stored balance and sends
                                                // the new plan SKU, token, invite link and payout
                                                // text. url is asserted non-null because this branch
                                                // runs only when Branch reported no error.
                                                MyUtils.updateUser(
                                                    currentUser.uid,
                                                    binding.edtUserName.text.toString(),
                                                    binding.email.text.toString(),
                                                    currentUser.photoUrl?.toString() + "?height=500",
                                                    MyUtils.getUser(this@RegisterActivity).balance,
                                                    purchase.sku,
                                                    token,
                                                    url!!,
                                                    DataManager.getPaymentMode(this@RegisterActivity),
                                                    MyUtils.getInstallationInfo(this@RegisterActivity),

                                                    object : RetrofitSuccessListener{
                                                        // Returns to SplashActivity on any response, without
                                                        // checking the response body.
                                                        override fun onAdded(response: Response<MasterResponse>) {
                                                            progressDialog.dismiss()
                                                            MyUtils.goToActivity(
                                                                this@RegisterActivity,
                                                                SplashActivity::class.java,
                                                                ""
                                                            )
                                                            finish()
                                                        }
                                                    })
                                            } else {
                                                // Genuine Play orders start with "GPA"; any other order is reported as a suspect payment
                                                if (purchase.orderId.startsWith(
                                                        "GPA",
                                                        true
                                                    )
                                                ) {
                                                    // Registration uses getReferBy for the referrer, so
                                                    // a typed referral code is saved locally as a side
                                                    // effect.
                                                    MyUtils.registerUser(
                                                        currentUser.uid,
                                                        binding.edtUserName.text.toString(),
                                                        binding.email.text.toString(),
                                                        currentUser.photoUrl?.toString() + "?height=500",
                                                        "1",
                                                        purchase.sku,
                                                        token,
                                                        getReferBy(),
                                                        DataManager.getPaymentMode(this@RegisterActivity),
                                                        MyUtils.getInstallationInfo(this@RegisterActivity),
                                                        purchase,
                                                        url!!,
                                                        object : RetrofitSuccessListener {
                                                            // HomeActivity opens only when the body is present
                                                            // and success is true, after the returned user data
                                                            // is stored. Otherwise the dialog closes and the
                                                            // user stays on this screen.
                                                            override fun onAdded(response: Response<MasterResponse>) {
                                                                progressDialog.dismiss()
                                                                if (response.body()!=null && response.body()!!.success==true) {
                                                                    MyUtils.setUser(this@RegisterActivity, response.body()?.data?.userData)
                                                                    MyUtils.goToActivity(
                                                                        this@RegisterActivity,
                                                                        HomeActivity::class.java,
                                                                        ""
                                                                    )
                                                                    finish()
                                                                }
                                                            }
                                                        }
                                                    )
                                                } else {
                                                    // Sends the same registration fields through
                                                    // logTrans for orders whose id does not start with
                                                    // "GPA".
                                                    MyUtils.logTrans(
                                                        currentUser.uid,
                                                        binding.edtUserName.text.toString(),
                                                        binding.email.text.toString(),
                                                        currentUser.photoUrl?.toString() + "?height=500",
                                                        "1",
                                                        purchase.sku,
                                                        token,
                                                        getReferBy(),
                                                        DataManager.getPaymentMode(this@RegisterActivity),
                                                        MyUtils.getInstallationInfo(this@RegisterActivity),
                                                        purchase,
                                                        url!!,
                                                        object : RetrofitSuccessListener {
                                                            override fun onAdded(response: Response<MasterResponse>) {
                                                                progressDialog.dismiss()
                                                                // On success, the user sees a warning with a button
                                                                // that opens mail; no navigation happens here.
                                                                if (response.body()?.success==true) {
                                                                    AlertDialogs.dialogWithOkCancel(
                                                                        this@RegisterActivity,
                                                                        getString(R.string.warning),
                                                                        getString(R.string.fake_pay),
                                                                        getString(R.string.mail_now),
                                                                        object : View.OnClickListener {
                                                                            override fun onClick(view: View?) {
                                                                                MyUtils.openMail(this@RegisterActivity)
                                                                            }
                                                                        }
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    )
                                                }
                                            }
                                        } else {
                                            // When consumption fails the purchase stays
                                            // unconsumed, so a later queryPurchases in
                                            // startConnection returns it and consume runs again.
                                            progressDialog.dismiss()
                                            AlertDialogs.dialogWithOk(
                                                this@RegisterActivity,
                                                getString(R.string.there_was_an_error_with_item),
                                                getString(R.string.payment_pending_mesg),
                                                true
                                            )
                                        }
                                    }
                                })
                        } else {
                            // On a Branch link failure, the whole consume sequence is retried
                            // immediately, with no limit on retries.
                            consume(purchase)
                            MyUtils.logE("BranchError: ", error.message)
                        }
                    }
                })

        }
    }

    /**
     * Returns empty in profile-change mode. Otherwise it returns the typed referral code and saves
     * it locally; when the field is empty, it falls back to the code saved earlier.
     */
    fun getReferBy(): String {
        var referBy = ""
        if (changeProfile) {
            referBy = ""
        } else if (binding.refer.text.isNullOrEmpty()) {
            referBy = DataManager.getLocalRefer(this)
        } else {
            DataManager.setLocalRefer(this, binding.refer.text.toString())
            referBy = binding.refer.text.toString()
        }
        return referBy
    }

    /**
     * Releases the banner, the latest native ad and the billing connection.
     */
    override fun onDestroy() {
        super.onDestroy()
        adView.destroy()
        currentNativeAd?.destroy()
        billingClient.endConnection()
    }

    /**
     * A null argument clears the choice, so payAndRegister again asks the user to pick a plan.
     */
    fun setMembershipToBuy(data: SelectedItemPojo?) {
        selectedItem = data?.item
        MyUtils.logE("UserSelected",selectedItem)
    }

    override fun onBackPressed() {
        // In profile-change mode, SplashActivity is started before the default back handling
        // closes this screen.
        if(changeProfile) MyUtils.goToActivity(this, SplashActivity::class.java, "")
        super.onBackPressed()
    }
}
