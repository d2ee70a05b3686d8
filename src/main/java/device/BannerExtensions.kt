package device

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.data.PreferencesStore
import app.device.AdBannerHelper

/** Keeps this list's last rows clear of the banner in [adLayout] (see AdBannerHelper.loadBannerInto). */
fun RecyclerView.showRecyclerBanner(activity: Activity, adLayout: ViewGroup) {
    AdBannerHelper.loadBannerInto(this, activity, adLayout)
}

/** Keeps this floating button above the banner in [adLayout]: its bottom margin grows by the banner's height. */
fun View.showFabBanner(activity: Activity, adLayout: ViewGroup) {
    if (PreferencesStore.getInstance(activity).isAdsRemoved) return
    val params = layoutParams as? ViewGroup.MarginLayoutParams ?: return
    val baseMargin = params.bottomMargin
    AdBannerHelper.followBannerHeight(adLayout) { height ->
        params.bottomMargin = baseMargin + height
        layoutParams = params
    }
}
