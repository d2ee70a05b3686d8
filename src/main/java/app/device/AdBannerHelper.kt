package app.device

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.data.PreferencesStore
import p.d.q.AdManager

/**
 * The banner row of the screens: loading a banner where the screen has no banner code of its
 * own, keeping the row gone once ads are removed, and keeping a list's last rows clear of a
 * banner that lies over the bottom of the list.
 */
object AdBannerHelper {

    /**
     * Hides [adLayout] each time [activity] resumes after ads were removed (e.g. bought on another
     * screen).
     */
    @JvmStatic
    fun attachBanner(adLayout: ViewGroup, activity: Activity) {
        val owner = activity as? LifecycleOwner ?: return
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                if (PreferencesStore.getInstance(activity).isAdsRemoved) {
                    adLayout.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Loads a banner into [container] (a ViewGroup) when consent lets ads be requested; hides it
     * once ads are removed.
     */
    @JvmStatic
    fun loadBanner(container: View?, activity: Activity) {
        val adLayout = container as? ViewGroup ?: return
        if (PreferencesStore.getInstance(activity).isAdsRemoved) {
            adLayout.visibility = View.GONE
            return
        }
        if (AdManager.instance.canRequestAds(activity)) {
            AdManager.instance.loadBannerAd(activity, adLayout, null)
        }
    }

    /**
     * Pads [list] at the bottom by the height [adLayout] shows, so its last row can scroll above
     * the banner; with [clipToPadding] false the rows stay drawn in the padded part as they
     * scroll. Nothing is padded once ads are removed.
     */
    @JvmStatic
    fun loadBannerInto(list: RecyclerView, activity: Activity, adLayout: ViewGroup, clipToPadding: Boolean = false) {
        if (PreferencesStore.getInstance(activity).isAdsRemoved) return
        list.clipToPadding = clipToPadding
        val basePadding = list.paddingBottom
        followBannerHeight(adLayout) { height ->
            list.setPadding(list.paddingLeft, list.paddingTop, list.paddingRight, basePadding + height)
        }
    }

    /** Calls [onHeight] with the height [adLayout] takes on screen (0 while not shown), now and whenever it changes. */
    internal fun followBannerHeight(adLayout: View, onHeight: (Int) -> Unit) {
        var last = -1
        val update = {
            val height = if (adLayout.isShown) adLayout.height else 0
            if (height != last) {
                last = height
                onHeight(height)
            }
        }
        adLayout.viewTreeObserver.addOnGlobalLayoutListener { update() }
        update()
    }
}
