// Stand-in for Google Mobile Ads' native ad: plain assets (absent ones are null) and its load options.
package com.google.android.gms.ads.nativead

import android.graphics.drawable.Drawable
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.VideoOptions

class NativeAd(
    val headline: String?,
    val body: String?,
    val callToAction: String?,
    val starRating: Double?,
    val icon: Image? = null,
    val price: String? = null,
    val store: String? = null,
    val advertiser: String? = null,
    val mediaContent: MediaContent? = null
) {
    class Image(val drawable: Drawable?)

    fun interface OnNativeAdLoadedListener {
        fun onNativeAdLoaded(ad: NativeAd)
    }

    /**
     * Frees nothing here, unlike the real ad, which releases its resources.
     */
    fun destroy() {}
}

class NativeAdOptions private constructor(val videoOptions: VideoOptions?) {
    class Builder {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(videoOptions: VideoOptions) = apply { this.videoOptions = videoOptions }
        fun build() = NativeAdOptions(videoOptions)
    }
}
