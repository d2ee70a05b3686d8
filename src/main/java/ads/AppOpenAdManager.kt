/*
 * loadAd fills appOpenAd unless a load is already running or a fresh ad is held. showAdIfAvailable
 * shows that ad over RapidevApp's current activity, or starts a load when it cannot show one. When
 * the ad shows, its full-screen callback adds one to the day's count in LocalConfig. Once the ad
 * is dismissed or fails to show, onAdGone drops it, clears the showing flag and loads the next.
 */
package ads

import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import p.d.q.AdManager
import p.d.q.RapidevApp
import p.d.q.data.LocalConfig
import p.d.q.data.RemoteConfig

/**
 * Loads and shows the app-open ad. An ad is kept for up to four hours; at most the ad config's
 * daily limit of ads show within a day of the last one (counted in LocalConfig); none shows over
 * an activity AdManager excludes.
 */
class AppOpenAdManager {

    private var appOpenAd: AppOpenAd? = null
    private var isLoadingAd = false
    private var loadTime = 0L

    /**
     * An ad counts as fresh only while it has been held for less than MAX_AD_AGE_MS, so an ad
     * loaded exactly 14,400,000 ms ago is no longer available.
     */
    fun isAdAvailable(): Boolean =
        appOpenAd != null && System.currentTimeMillis() - loadTime < MAX_AD_AGE_MS

    /**
     * With a daily limit of 0 no ad passes, since 0 < 0 is false.
     */
    fun canShowAd(): Boolean =
        LocalConfig.INSTANCE.dailyShowCountToday < RemoteConfig.INSTANCE.adConfig.appOpenAdsDailyLimit

    fun loadAd(context: Context) {
        // Skips the request while a load is in flight, while a fresh ad is held, or while consent
        // does not allow ad requests.
        if (isLoadingAd || isAdAvailable() || !AdManager.instance.canRequestAds(context)) return
        isLoadingAd = true
        AppOpenAd.load(
            context,
            RemoteConfig.INSTANCE.adConfig.appOpenAdUnitId,
            AdRequest.Builder().build(),
            object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    isLoadingAd = false
                    loadTime = System.currentTimeMillis()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    isLoadingAd = false
                    Log.d(TAG, "app-open ad not loaded: ${error.message}")
                }
            })
    }

    fun showAdIfAvailable(context: Context) {
        val activity = (RapidevApp.getInstance() as? RapidevApp)?.currentActivity
        val ad = appOpenAd
        // If any condition fails, the call turns into a load, so an ad can be ready for a later
        // call.
        if (ad == null || !isAdAvailable() || activity == null ||
            AdManager.instance.excludedActivities.contains(activity.javaClass)
        ) {
            loadAd(context)
            return
        }
        ad.setFullScreenContentCallback(object : FullScreenContentCallback() {
            override fun onAdShowedFullScreenContent() {
                val config = LocalConfig.INSTANCE
                config.setDailyShowCount(config.dailyShowCountToday + 1)
                config.appOpenAdsLastShowTime = System.currentTimeMillis()
            }

            override fun onAdDismissedFullScreenContent() {
                onAdGone(context)
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                onAdGone(context)
            }
        })
        RapidevApp.updateShowingAd(true)
        ad.show(activity)
    }

    /**
     * appOpenAd is cleared first so that loadAd's isAdAvailable check lets the new request
     * through.
     */
    private fun onAdGone(context: Context) {
        appOpenAd = null
        RapidevApp.updateShowingAd(false)
        loadAd(context)
    }

    private companion object {
        const val TAG = "AppOpenAdManager"
        /**
         * 4 × 60 × 60 × 1000 ms, which is four hours.
         */
        const val MAX_AD_AGE_MS = 4 * 60 * 60 * 1000L
    }
}
