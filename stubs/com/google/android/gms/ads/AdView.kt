// Stand-in for Google Mobile Ads' banner: a plain view showing "Ad", with its size and request types.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var adUnitId: String = ""
    var adSize: AdSize? = null

    init { addView(TextView(context).apply { text = "Ad" }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)) }

    /**
     * Requests nothing here, unlike the real banner, which fetches an ad; the label stays.
     */
    fun loadAd(adRequest: AdRequest) {}
    fun pause() {}
    fun resume() {}
    fun destroy() {}
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmStatic fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) =
            AdSize(width, if (width >= 728) 90 else 50)
    }
}

class AdRequest private constructor() {
    class Builder { fun build() = AdRequest() }
}
