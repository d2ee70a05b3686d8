package adconfig

import com.google.gson.annotations.SerializedName

/**
 * Ad settings, read from remote config "ad_config" (JSON) over [DefaultAdConfigs]. Every field has
 * a default, so gson keeps the default of a field the JSON leaves out.
 */
class AdConfigs(
    @SerializedName("app_open_ads_enabled")
    val isAppOpenAdsEnabled: Boolean = true,
    @SerializedName("app_open_ad_unit_id")
    val appOpenAdUnitId: String = "",
    @SerializedName("banner_ad_unit_id")
    val bannerAdUnitId: String = "",
    /** How many app-open ads may show within a day of the last one. */
    @SerializedName("app_open_ads_daily_limit")
    val appOpenAdsDailyLimit: Long = 0L
)
