/*
 * Shows a Lottie "all set" animation when this onboarding page becomes visible while resumed, and
 * tells the hosting OnboardingActivity that onboarding is done once playback ends. The view
 * binding is held only between onCreateView and onDestroyView.
 */
package popup.ads.detector

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import popup.ads.detector.databinding.AllSetBinding

class AllSetFragment : Fragment() {

    companion object {
        fun newInstance(): AllSetFragment = AllSetFragment()
    }

    /**
     * Non-null only between onCreateView and onDestroyView. It is cleared so the fragment does not
     * keep the destroyed view tree.
     */
    private var binding: AllSetBinding? = null

    private lateinit var allSetAnim: LottieAnimationView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = AllSetBinding.inflate(inflater, container, false)
        val root: ConstraintLayout = binding!!.root
        allSetAnim = binding!!.allSetAnim
        // The listener ties the end of playback to leaving onboarding. Cancel and repeat events do
        // nothing.
        allSetAnim.addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Makes the animation visible even when playback was started by something other
                // than setUserVisibleHint.
                if (allSetAnim.visibility != View.VISIBLE) {
                    allSetAnim.visibility = View.VISIBLE
                }
            }
            // The safe cast means a host other than OnboardingActivity simply ignores the end of
            // playback. onDonePressed receives null.
            override fun onAnimationEnd(animation: Animator) {
                (activity as? OnboardingActivity)?.onDonePressed(null)
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Playback starts only when the page is both shown and resumed. A hint that arrives before
        // resume plays nothing.
        if (isVisibleToUser && isResumed) {
            allSetAnim.visibility = View.VISIBLE
            allSetAnim.playAnimation()
        }
    }

}
