/*
 * Shows the user's plan, earnings balance and optional message, with a native ad placed in a
 * frame. onCreateView inflates the layout and starts one ad load, and its callback swaps the ad
 * into binding.adFrame. onActivityCreated draws the stored user through setView and wires the
 * refresh button. refreshChain fetches the user from the network, saves it only when the call
 * succeeds and the user is active, and then redraws through setView either way. The shown ad is
 * kept in currentNativeAd so that onDestroyView can release it.
 */
package com.daltavex.chainincome.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.android.billingclient.api.SkuDetails
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.daltavex.chainincome.R
import com.daltavex.chainincome.databinding.FragmentHomeBinding
import com.daltavex.chainincome.utils.Constants
import com.daltavex.chainincome.utils.DataManager
import com.daltavex.chainincome.utils.MyUtils
import com.daltavex.chainincome.utils.RetrofitSuccessListener
import com.daltavex.chainincome.utils.models.MasterResponse

import retrofit2.Response

class HomeFragment : Fragment() {

    private lateinit var homeViewModel: HomeViewModel
    private lateinit var binding: FragmentHomeBinding
    /**
     * Holds the ad most recently placed in adFrame, so that onDestroyView can destroy it.
     */
    var currentNativeAd: NativeAd? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_home, container, false)

        val builder = AdLoader.Builder(requireContext(), Constants.nativeAdId)
            .forNativeAd(object : NativeAd.OnNativeAdLoadedListener {
                override fun onNativeAdLoaded(ad: NativeAd) {
                    // An ad that arrives after the view is gone is released at once.
                    if (view == null) {
                        ad.destroy()
                        return
                    }
                    currentNativeAd = ad
                    val adView = layoutInflater
                        .inflate(R.layout.ad_unified, null) as NativeAdView
                    MyUtils.populateUnifiedNativeAdView(ad, adView)
                    // Clearing the frame first means it holds only the newest ad view.
                    binding.adFrame.removeAllViews()
                    binding.adFrame.addView(adView)
                }
            })

        // Video ads start muted.
        val videoOptions: VideoOptions = VideoOptions.Builder()
                .setStartMuted(true)
                .build()

        val adOptions: NativeAdOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()

        builder.withNativeAdOptions(adOptions)

        // A failed load is only logged, and the frame keeps whatever it already shows.
        val adLoader: AdLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                MyUtils.logE("NativeAdEr", """
           domain: ${loadAdError.domain}, code: ${loadAdError.code}, message: ${loadAdError.message}
          """")
                MyUtils.logE("ER", loadAdError.responseInfo)
            }
        }).build()
        adLoader.loadAd(AdRequest.Builder().build())

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setView()

        binding.refresh.setOnClickListener {
            refreshChain()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        currentNativeAd?.destroy()
    }

    /**
     * Finds the first store product whose sku equals the user's plan, ignoring case. If the local
     * list is null or nothing matches, plan and planDis get null text.
     */
    private fun setView() {
        val localPlanList = DataManager.getItemListLocal(requireContext())
        var skuDetails: SkuDetails? = null
        if (localPlanList != null) {
            for (it in localPlanList) {
                if (it.sku.equals(MyUtils.getUser(requireContext()).plan, true)) {
                    skuDetails = it
                    break
                }
            }
        }

        // Store product titles carry the app name in parentheses; show only the plan name
        binding.plan.text = skuDetails?.title?.replace(Constants.appTitle, "")
        binding.planDis.text = skuDetails?.description
        binding.balanceDis.text = getString(R.string.your_earnings_0_chain, MyUtils.getUser(requireContext()).balance.toString())
        // The message row is shown only for non-blank text and is otherwise set to GONE.
        if(MyUtils.getUser(requireContext()).mesg.isNotBlank()){
            binding.mesg.text = MyUtils.getUser(requireContext()).mesg
            binding.mesg.visibility = View.VISIBLE
        }else{
            binding.mesg.visibility = View.GONE
        }
        // The shared text is built by putting the user's branchUrl and uid into the share_body
        // string.
        binding.saleMore.setOnClickListener {
            MyUtils.shareLink(requireContext(), getString(R.string.share_body, MyUtils.getUser(requireContext()).branchUrl, MyUtils.getUser(requireContext()).uid))
        }
    }

    private fun refreshChain() {
        // The progress bar stays visible until the network callback hides it.
        binding.pBar.visibility = View.VISIBLE
        MyUtils.getUserFromNetwork(requireContext(), MyUtils.getUser(requireContext()).uid, object : RetrofitSuccessListener { override fun onAdded(response: Response<MasterResponse>) {
            // Nothing to redraw once the user has left this screen.
            if (view == null) return
            binding.pBar.visibility = View.GONE
            // A response is used only when its body reports success. An inactive user is not
            // saved, so the stored user stays unchanged.
            if (response.isSuccessful && response.body()?.success == true) {
                MyUtils.logE("UserData", response.body()!!)
                if (response.body()?.data?.userData?.active == true) {
                    MyUtils.setUser(requireContext(), response.body()?.data?.userData)
                }
            }

            // Runs on failure too, redrawing from whatever user is stored.
            setView()
        }
        })
    }

}
