package popup.ads.detector

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.github.paolorotolo.appintro.AppIntroBaseFragment
import com.github.paolorotolo.appintro.ISlidePolicy
import com.github.paolorotolo.appintro.model.SliderPage
import app.device.AccessibilityHelper
import app.device.IntentUtils
import intro.IAutoSlideListener
import intro.PermissionDialog

/**
 * Intro slide that blocks paging forward until the accessibility service is enabled. The check
 * runs again when the user returns from the settings screen.
 */
class AutoSlideFragment : AppIntroBaseFragment(), ISlidePolicy {

    override fun isPolicyRespected(): Boolean {
        val context = context
        // With no attached context the policy reads as not respected, so paging stays blocked.
        return context?.let { AccessibilityHelper.isAccessibilityServiceEnabled(it) } ?: false
    }

    override fun onUserIllegallyRequestedNextPage() {
        val dialog = PermissionDialog()
        // The dialog offers two ways out: open the settings screen, or skip this slide without
        // enabling the service.
        dialog.setCallbacks(
            onOpenSettings = { requestOverlayPermission() },
            onSlideNext = { slideToNext() }
        )
        dialog.show(childFragmentManager, null)
    }

    private fun requestOverlayPermission() {
        // 10001 is the request code checked in onActivityResult
        IntentUtils.openAccessibilitySettingsForResult(this, 10001)
    }

    companion object {
        fun newInstance(sliderPage: SliderPage): AutoSlideFragment {
            val slide = AutoSlideFragment()
            val args = Bundle()
            args.putString("title", sliderPage.titleString)
            args.putString("title_typeface", sliderPage.titleTypeface)
            args.putInt("title_typeface_res", sliderPage.titleTypefaceFontRes)
            args.putInt("title_color", sliderPage.titleColor)
            args.putString("desc", sliderPage.descriptionString)
            args.putString("desc_typeface", sliderPage.descTypeface)
            args.putInt("desc_typeface_res", sliderPage.descTypefaceFontRes)
            args.putInt("desc_color", sliderPage.descColor)
            args.putInt("drawable", sliderPage.imageDrawable)
            args.putInt("bg_color", sliderPage.bgColor)
            slide.arguments = args
            return slide
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10001) {
            // Checked again here because the result code from the settings screen does not say
            // whether the service was switched on.
            val hasPermission = isPolicyRespected
            if (hasPermission && (activity is IAutoSlideListener)) {
                // Advances one second after returning. If the fragment has been detached by then,
                // slideToNext finds no activity and does nothing.
                Handler().postDelayed({
                    slideToNext()
                }, 1000)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun slideToNext() {
        val activity = activity
        if (activity is IAutoSlideListener) {
            (activity as IAutoSlideListener).onSlideToNext()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId() = R.layout.fragment_intro_slide
}
