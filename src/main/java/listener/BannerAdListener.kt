package listener

import com.google.android.gms.ads.AdView

/**
 * Told about the banner view as soon as it is created, before its ad loads.
 */
interface BannerAdListener {
    fun onAdViewCreated(adView: AdView)
}
