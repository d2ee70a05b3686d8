package popup.ads.detector

import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.data.PreferencesStore
import com.anjlab.android.iab.v3.BillingProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import p.d.q.TestRapidevApp

@RunWith(RobolectricTestRunner::class)
@Config(application = TestRapidevApp::class)
class BaseBillingActivityTest {

    class Binding(inflater: LayoutInflater) : ViewBinding {
        private val root = FrameLayout(inflater.context).apply {
            addView(FrameLayout(context).apply { id = R.id.adRoot })
        }

        override fun getRoot(): View = root
    }

    class Screen : BaseBillingActivity<Binding>(::Binding) {
        var adStateRefreshes = 0
        override fun setupViews(savedInstanceState: Bundle?) {}
        override fun onAdLoaded() {
            adStateRefreshes++
        }

        fun removeAds() = observePurchaseFlow()
    }

    private fun start(): Screen {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Before
    fun freshStore() = PreferencesStore.setInstance(null)

    @After
    fun unbuy() = BillingProcessor.setOwnedForTesting(PRODUCT, false)

    @Test
    fun theRestoredPurchaseDecidesWhetherAdsShowAndABuyFails() {
        BillingProcessor.setOwnedForTesting(PRODUCT, true)
        val owner = start()
        assertTrue(PreferencesStore.getInstance(owner).isAdsRemoved)
        assertEquals(View.GONE, owner.findViewById<View>(R.id.adRoot).visibility)
        assertEquals(1, owner.adStateRefreshes)

        // no longer owned: the stored flag is turned back off on the next start
        BillingProcessor.setOwnedForTesting(PRODUCT, false)
        val screen = start()
        assertFalse(PreferencesStore.getInstance(screen).isAdsRemoved)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.adRoot).visibility)

        // the billing stand-in answers every purchase with an error: ads stay
        screen.removeAds()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(PreferencesStore.getInstance(screen).isAdsRemoved)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.adRoot).visibility)
        assertEquals(0, screen.adStateRefreshes)
    }

    private companion object {
        const val PRODUCT = "popup.ads.detector.remove_ads"
    }
}
