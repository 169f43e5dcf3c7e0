// Stand-in for Google Mobile Ads' native ad views: plain FrameLayouts usable from layout XML.
package com.google.android.gms.ads.nativead

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.MediaContent

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    lateinit var mediaView: MediaView
    lateinit var headlineView: View
    lateinit var bodyView: View
    lateinit var callToActionView: View
    lateinit var iconView: View
    lateinit var priceView: View
    lateinit var starRatingView: View
    lateinit var storeView: View
    lateinit var advertiserView: View
    /**
     * Ignores the ad here; the real view registers it for click and impression tracking.
     */
    fun setNativeAd(ad: NativeAd) {}
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var mediaContent: MediaContent? = null
}
