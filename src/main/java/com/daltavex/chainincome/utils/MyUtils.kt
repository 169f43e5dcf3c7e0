/*
 * Gathers the app's shared helpers in one singleton: starting screens and chooser intents, saving
 * and reading the signed-in user and referral data as JSON through DataManager, sending user and
 * purchase records to the backend, creating referral short links and filling a native ad view.
 * Backend calls all go through the cached API interface from getApiInterface and report back
 * asynchronously through callback classes that wrap a RetrofitSuccessListener. The stored user is
 * the shared state: setUser writes it and switches Branch and Firebase sign-in, getUser reads it
 * back, and withdrawMoney and openMail build their requests from it.
 */
package com.daltavex.chainincome.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.firebase.ui.auth.AuthUI
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.firebase.auth.FirebaseAuth
import com.google.gson.Gson
import com.daltavex.chainincome.R
import com.daltavex.chainincome.startup.SplashActivity
import com.daltavex.chainincome.utils.models.UserData
import com.daltavex.chainincome.utils.network.APIs
import com.daltavex.chainincome.utils.network.ApiClient
import com.squareup.picasso.Picasso
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.util.ContentMetadata
import io.branch.referral.util.LinkProperties
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object MyUtils {

    /**
     * Built on the first call to getApiInterface and reused after that.
     */
    private var _apiInterface: APIs? = null
    fun getApiInterface(): APIs? {
        // If ApiClient.getClient() returns null, the cache stays null and every API helper here
        // silently skips its request; the next call tries to build it again.
        if (_apiInterface == null) {
            val client = ApiClient.getClient()
            _apiInterface = client?.create(APIs::class.java)
        }
        return _apiInterface
    }

    /**
     * The receiving activity must read the extras under the keys "MyData" and "MyOther"; null
     * values are still put as extras.
     */
    fun goToActivity(context: Context, act: Class<*>, stringData: String?, otherData: String?) {
        val intent = Intent(context, act)
        intent.putExtra("MyData", stringData)
        intent.putExtra("MyOther", otherData)
        context.startActivity(intent)
    }

    fun goToActivity(context: Context, act: Class<*>, stringData: String?) {
        val intent = Intent(context, act)
        intent.putExtra("MyData", stringData)
        context.startActivity(intent)
    }

    /**
     * Stored as Gson JSON under "BranchData" so getBranchData can rebuild the object later.
     */
    fun setBranchData(context: Context, branchUniversalObject: BranchUniversalObject?) {
        DataManager.getInstance(context)?.saveString("BranchData", toJson(branchUniversalObject))
    }

    /**
     * Gson returns null when nothing has been saved, so callers must handle a missing object.
     */
    fun getBranchData(context: Context):BranchUniversalObject? {
        val gson = Gson()
        return gson.fromJson<BranchUniversalObject>(
                DataManager.getInstance(context)?.getString("BranchData"),
                BranchUniversalObject::class.java
        )
    }

    fun openLink(context: Context, link: String) {
        context.startActivity(
                Intent.createChooser(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(link)
                        ), context.getString(R.string.select_your_browser)
                )
        )
    }

    /**
     * A null or empty URL is swapped for a fixed fallback address, because Picasso rejects an
     * empty path; the launcher icon shows while loading and if loading fails.
     */
    fun loadImageInto(image: ImageView, imageUrl: String?) {
        Picasso.get().load(
                (if (imageUrl == null || imageUrl.equals("", true)) "https://google.com"
                else imageUrl)
        ).placeholder(R.mipmap.ic_launcher).error(R.mipmap.ic_launcher).into(image)
    }

    /**
     * Gson writes a null user as the text "null", which getUser later reads back as null and
     * treats as signed out.
     */
    fun setUser(context: Context, userData: UserData?) {
        DataManager.getInstance(context)?.saveString("user", Gson().toJson(userData))
        if (userData!=null) {
            Branch.getInstance().setIdentity(userData.uid)
        } else {
            // Signing out clears the Branch identity and both Firebase sign-in layers, then opens
            // the splash screen.
            Branch.getInstance().logout()
            AuthUI.getInstance().signOut(context)
            FirebaseAuth.getInstance().signOut()
            context.startActivity(
                    Intent(context, SplashActivity::class.java)
            )
        }
    }

    /**
     * Returns the stored user or, when none is stored, starts the sign-out path and returns an
     * empty placeholder so callers always get a non-null value.
     */
    fun getUser(context: Context): UserData {
        return Gson().fromJson(
                DataManager.getInstance(context)?.getString("user"),
                UserData::class.java
        ) ?: run {
            // setUser(null) already signs out and starts SplashActivity; the cast below requires
            // an Activity context, otherwise it throws ClassCastException.
            setUser(context, null)
            (context as Activity).finishAffinity()
            context.startActivity(Intent(context, SplashActivity::class.java))
            // Placeholder with empty strings, active false and balance 0, returned while the app
            // moves to the splash screen.
            UserData(
                "",
                "",
                name = "",
                email = "",
                profilePicUrl = "",
                active = false,
                plan = "",
                token = "",
                referred_by = "",
                install_info = "",
                mesg = "",
                balance = 0,
                payment_mode = "",
                branchUrl = "",
                created_on = "",
                updated_on = ""
            )
        }
    }

    fun getUserFromNetwork(context: Context, uid: String, listener: RetrofitSuccessListener) {
        // Asynchronous; GetUserCallback gets the context and the listener for the reply, and
        // nothing is called when the API interface is null.
        getApiInterface()?.getUser(uid)?.enqueue(GetUserCallback(listener,context))

    }





    /**
     * Gson serializes an InstallSourceInfo object on Android R and newer, and only the installer
     * package name string on older versions, so the stored text differs in shape by OS version; a
     * null installer becomes "null".
     */
    fun getInstallationInfo(context: Context): String {

        return toJson(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.packageManager.getInstallSourceInfo(context.packageName)
            } else {
                context.packageManager.getInstallerPackageName(context.packageName)
            }
        )
    }



    fun registerUser(
        uid: String,
        name: String,
        email: String,
        profilePicUrl: String,
        active: String,
        plan: String,
        token: String,
        referredBy: String,
        paymentMode: String,
        installInfo: String,
        purchase: Purchase,
        branchUrl: String,
        retrofitSuccessListener: RetrofitSuccessListener
    ) {
        // Flattens the Purchase into strings; string concatenation turns null values into the text
        // "null", so two missing account identifiers send "null null".
        getApiInterface()?.registerUser(
            uid,
            name,
            email,
            profilePicUrl,
            active,
            plan,
            token,
            referredBy,
            paymentMode,
                installInfo,
                purchase.sku,
                purchase.orderId,
                "" + purchase.accountIdentifiers?.obfuscatedAccountId +
                        " " + purchase.accountIdentifiers?.obfuscatedProfileId,
                purchase.signature, purchase.purchaseToken,
                purchase.developerPayload,
                "" + purchase.purchaseState,
                "" + purchase.isAcknowledged,
                "" + purchase.purchaseTime,
                branchUrl
        )?.enqueue(RegisterUserCallback(retrofitSuccessListener))


    }

    fun logTrans(
        uid: String,
        name: String,
        email: String,
        profilePicUrl: String,
        active: String,
        plan: String,
        token: String,
        referredBy: String,
        paymentMode: String,
        installInfo: String,
        purchase: Purchase,
        branchUrl: String,
        retrofitSuccessListener: RetrofitSuccessListener
    ) {
        // Sends the same fields as registerUser to a separate endpoint, but the account-identifier
        // field starts with a fixed word instead of an empty prefix.
        getApiInterface()?.logTransactionOnly(
            uid,
            name,
            email,
            profilePicUrl,
            active,
            plan,
            token,
            referredBy,
            paymentMode,
            installInfo,
            purchase.sku,
            purchase.orderId,
            "Fake " + purchase.accountIdentifiers?.obfuscatedAccountId +
                    " " + purchase.accountIdentifiers?.obfuscatedProfileId,
            purchase.signature, purchase.purchaseToken,
            purchase.developerPayload,
            "" + purchase.purchaseState,
            "" + purchase.isAcknowledged,
            "" + purchase.purchaseTime,
                branchUrl
        )?.enqueue(LogTransCallback(retrofitSuccessListener))


    }

    fun acknowledgePurchase(
        purchase: Purchase?, billingClient: BillingClient
    ) {
        // A null purchase is ignored; Google Play refunds purchases that are not acknowledged
        // within three days.
        if (purchase != null) {

            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            // Acknowledgement is keyed by the purchase token, and the result goes to
            // AcknowledgePurchaseCallback.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, AcknowledgePurchaseCallback)
        }
    }

    fun updateUser(
        uid: String,
        name: String,
        email: String,
        profilePicUrl: String,
        balance: Int,
        plan: String,
        token: String,
        branchUrl: String,
        paymentMode: String,
        installInfo: String,
        retrofitSuccessListener: RetrofitSuccessListener
    ) {
        // The arguments are passed in the endpoint's order, with balance after token, unlike this
        // method's parameter order.
        getApiInterface()?.updateUser(
            uid,
            name,
            email,
            profilePicUrl,
            plan,
            token,
            balance,
            paymentMode,
            installInfo,
            branchUrl
        )?.enqueue(UpdateUserCallback(retrofitSuccessListener))


    }







    fun toJson(o: Any?): String {
        return Gson().toJson(o).toString()
    }

    fun logE(key: String, o: Any?) {
        // Logging is disabled.
    }

    fun inviteShortUrl(
        context: Context,
        uid: String,
        name: String,
        profilePicUrl: String,
        planSKU: String,
        callBack: Branch.BranchLinkCreateListener
    ) {
        val list = DataManager.getItemListLocal(context)
        // The title of the locally cached item with the matching SKU has the app title removed; a
        // missing list, no match or a null title gives "Unknown".
        val itemTitle = list?.find {
            it.sku == planSKU
        }?.title?.replace(Constants.appTitle, "")?:"Unknown"
        val metadata = ContentMetadata()
        // These metadata keys travel with the link, so code that reads opened links must use the
        // same names.
        metadata.addCustomMetadata("uId", uid)
        metadata.addCustomMetadata("name", name)
        metadata.addCustomMetadata("profilePic", profilePicUrl)
        val branchUniversalObject = BranchUniversalObject()
                .setCanonicalIdentifier(uid)
                .setTitle(context.getString(R.string.branch_url_title,name))
                .setContentDescription(context.getString(R.string.branch_url_dis,itemTitle))
                .setContentImageUrl(profilePicUrl)
                .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                .setContentMetadata(metadata)
        // Campaign "Sale" and the user's uid as stage let link activity be grouped by the sharing
        // user.
        val linkProperties = LinkProperties()
                .setCampaign("Sale")
                .setStage(uid)
        // Link creation is asynchronous; the URL or error arrives in the given callBack.
        branchUniversalObject.generateShortUrl(context, linkProperties, callBack)
    }

    fun shareLink(context: Context, shareBody: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.sale_more_share_title))
        context.startActivity(
            Intent.createChooser(
                shareIntent,
                context.getString(R.string.share_via)
            )
        )
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" as GMT and formats it in the device zone with a short month
     * name; for example 10:00:00 GMT becomes 15:30:00 on a device at UTC+5:30.
     */
    fun getLocalTime(serverTime: String): String {
        val simpleDateFormat = SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        )
        simpleDateFormat.timeZone = TimeZone.getTimeZone("GMT")


        // Text that does not match the pattern makes parse throw ParseException instead of
        // reaching the "No Data" branch.
        val value = simpleDateFormat.parse(serverTime)
        val dateFormatter = SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.getDefault())
        dateFormatter.timeZone = TimeZone.getDefault()
        return if (value != null) {
            dateFormatter.format(value)
        } else {
            "No Data"
        }
    }

    fun openMail(context: Context) {
        val emailIntent =
            Intent(Intent.ACTION_SENDTO)
        // A "mailto:" URI with ACTION_SENDTO limits the chooser to email apps.
        emailIntent.data = Uri.parse("mailto:")
        emailIntent.putExtra(
            Intent.EXTRA_EMAIL,
            arrayOf("support@helpdesk.example")
        )
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Need Help"
        )
        // The footer adds the user's name, uid and email for support; each getUser call can start
        // the sign-out path if no user is stored.
        emailIntent.putExtra(
            Intent.EXTRA_TEXT,
            "\n\n\n\n --:Write Your Mail Above This:--. \n\n " + getUser(context).name +
                    "  \nToken:- " + getUser(context).uid +
                    " \nType:- " + getUser(context).email
        )
        context.startActivity(
            Intent.createChooser(
                emailIntent,
                "Send Mail Via..."
            )
        )
    }



    fun withdrawMoney(context: Context, retrofitSuccessListener: RetrofitSuccessListener) {
        // Requests withdrawal of the full stored balance with the user's uid, email and name;
        // WithdrawMoneyCallback also gets the context.
        getApiInterface()?.withdrawAmount(
            getUser(context).uid,
            getUser(context).balance,
            getUser(context).email,
            getUser(context).name
        )?.enqueue(WithdrawMoneyCallback(context, retrofitSuccessListener))
    }

    fun populateUnifiedNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // Set the media view.
        adView.mediaView = adView.findViewById(R.id.ad_media)

        // Set other ad assets.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        // Each id must exist in the inflated layout, and the casts below need matching widget
        // types, TextView, Button, ImageView or RatingBar, or they throw.
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        // Headline and media content are always set.
        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.mediaContent = nativeAd.mediaContent

        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.body == null) {
            // INVISIBLE keeps the view's space in the layout, so missing text assets do not shift
            // the other views.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }

        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            // GONE, unlike the other assets, also removes the icon's space from the layout.
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                    nativeAd.icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd)
    }


}
