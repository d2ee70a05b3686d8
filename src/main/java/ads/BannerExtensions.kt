package ads

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.device.AdBannerHelper

/** Keeps this list's last rows clear of the banner in [adLayout] (see AdBannerHelper.loadBannerInto). */
fun RecyclerView.setupBannerAd(activity: Activity, adLayout: ViewGroup) {
    AdBannerHelper.loadBannerInto(this, activity, adLayout)
}
