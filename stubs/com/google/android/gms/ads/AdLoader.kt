// Stand-in for Google Mobile Ads' native ad loader: each loadAd hands the listener one plain native ad
// (posted to main) with headline, body, call to action and star rating, and no icon, price, store or advertiser.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions

class AdLoader private constructor(private val onLoaded: NativeAd.OnNativeAdLoadedListener?) {
    fun loadAd(adRequest: AdRequest) {
        val listener = onLoaded ?: return
        Handler(Looper.getMainLooper()).post {
            listener.onNativeAdLoaded(NativeAd("Chain Income ad", "An ad stand-in", "Open", 4.0, mediaContent = MediaContent()))
        }
    }

    class Builder(context: Context, adUnitId: String) {
        private var onLoaded: NativeAd.OnNativeAdLoadedListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = apply { onLoaded = listener }
        fun withNativeAdOptions(options: NativeAdOptions) = this
        /**
         * The listener is dropped, so no failure callback ever comes, unlike the SDK when a load
         * fails.
         */
        fun withAdListener(listener: AdListener) = this
        fun build() = AdLoader(onLoaded)
    }
}

open class AdListener {
    open fun onAdFailedToLoad(loadAdError: LoadAdError) {}
}

class ResponseInfo internal constructor()

class LoadAdError(val code: Int, val message: String, val domain: String, val responseInfo: ResponseInfo?)

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true
        fun setStartMuted(startMuted: Boolean) = apply { this.startMuted = startMuted }
        fun build() = VideoOptions(startMuted)
    }
}

class MediaContent
