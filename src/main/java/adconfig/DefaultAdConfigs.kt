package adconfig

import android.content.Context
import popup.ads.detector.R

/**
 * The ad settings the app ships with (res/values/ad_config.xml), used while remote config has no
 * "ad_config".
 */
object DefaultAdConfigs {

    @JvmStatic
    fun create(context: Context): AdConfigs {
        val res = context.resources
        return AdConfigs(
            isAppOpenAdsEnabled = res.getBoolean(R.bool.app_open_ads_enabled),
            appOpenAdUnitId = res.getString(R.string.app_open_ad_unit_id),
            bannerAdUnitId = res.getString(R.string.banner_ad_unit_id),
            appOpenAdsDailyLimit = res.getInteger(R.integer.app_open_ads_daily_limit).toLong()
        )
    }
}
