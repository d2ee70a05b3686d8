package popup.ads.detector

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.github.paolorotolo.appintro.AppIntroBaseFragment
import com.github.paolorotolo.appintro.ISlidePolicy
import com.github.paolorotolo.appintro.model.SliderPage
import app.device.IntentUtils
import intro.IAutoSlideListener
import logging.Logger
import permission.AppSettingsIntents

/**
 * Intro slide gated on the draw-over-other-apps permission. Trying to page forward opens the
 * overlay settings screen directly instead of showing a dialog.
 */
class OverlayPermissionFragment : AppIntroBaseFragment(), ISlidePolicy {

    override fun isPolicyRespected(): Boolean {
        val context = context
        if (context != null) {
            val hasRuntimePermissionToDrawOverlay = AppSettingsIntents.isOverlayGranted(context)
            Logger.d("hasRuntimePermissionToDrawOverlay=$hasRuntimePermissionToDrawOverlay")
            return hasRuntimePermissionToDrawOverlay
        } else {
            // A detached fragment counts as permission not granted.
            return false
        }
    }

    override fun onUserIllegallyRequestedNextPage() {
        // 10002 is the request code checked in onActivityResult
        IntentUtils.openOverlaySettingsForResult(this, 10002)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 10002) {
            Logger.d("onActivityResult")
            /*从设置页返回，maybe user has granted runtime permission*/
            val logAndSlideToNext = Runnable { logAndSlideToNext() }
            // The permission is not checked here. The runnable checks it one second later, so the
            // slide advances only if it is granted by then, whatever the result code.
            Handler().postDelayed(logAndSlideToNext, 1000)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.tag("CurrentActivity")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    private fun logAndSlideToNext() {
        // Each read of isPolicyRespected queries the permission again. The logged value and the
        // check below are separate reads.
        Logger.d("isPolicyRespected=$isPolicyRespected")
        Logger.d("activity is IAutoSlideListener=${(activity is IAutoSlideListener)}")

        val activity = activity
        // If the fragment is detached when the runnable runs, activity is null and nothing
        // happens.
        if (isPolicyRespected && (activity is IAutoSlideListener)) {
            Logger.d("onResume-slideToNext")
            (activity as IAutoSlideListener).onSlideToNext()
        }
    }

    override fun getLayoutId() = R.layout.fragment_intro_slide

    companion object {
        /**
         * Arguments are stored under the same keys as AutoSlideFragment.newInstance uses.
         */
        fun newInstance(sliderPage: SliderPage): OverlayPermissionFragment {
            val slide = OverlayPermissionFragment()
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
}
