package ads

import android.content.Context
import android.view.ViewGroup
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import listener.BannerAdListener
import p.d.q.data.RemoteConfig

/**
 * Puts a banner into a container: a new AdView with the banner unit of the ad config replaces
 * whatever the container held, the listener gets the view, and its ad is requested.
 */
class BannerAdManager private constructor() {

    fun loadBanner(context: Context, container: ViewGroup, listener: BannerAdListener?) {
        val adView = AdView(context)
        adView.setAdSize(AdSize.BANNER)
        adView.setAdUnitId(RemoteConfig.INSTANCE.adConfig.bannerAdUnitId)
        container.removeAllViews()
        container.addView(adView)
        listener?.onAdViewCreated(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    companion object {
        private val manager by lazy { BannerAdManager() }

        fun getInstance(): BannerAdManager = manager
    }
}
