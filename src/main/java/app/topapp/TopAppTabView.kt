package app.topapp

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import popup.ads.detector.R

/**
 * The hover menu's tab: a round image of the app in front, shown while the menu is collapsed.
 */
class TopAppTabView(context: Context) : AppCompatImageView(context) {
    init {
        val size = resources.getDimensionPixelSize(R.dimen.hover_tab_size)
        val padding = resources.getDimensionPixelSize(R.dimen.hover_tab_padding)
        layoutParams = ViewGroup.LayoutParams(size, size)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(R.drawable.bg_hover_tab)
        scaleType = ScaleType.FIT_CENTER
        contentDescription = context.getString(R.string.app_name)
    }
}
