/*
 * Base activity that inflates a view binding, shows a banner ad area and handles a single "remove
 * ads" in-app purchase. onCreate sets things up in order: binding and layout, then optional
 * consent, the banner request, the subclass views, ad visibility, and finally the billing
 * processor. Whether ads are removed is kept in PreferencesStore. Billing callbacks write that
 * flag and call refreshAdState, which hides the ad area and calls onAdLoaded once ads are removed.
 * observePurchaseFlow waits for billing to be ready before it checks or buys the product.
 */
package popup.ads.detector

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.viewbinding.ViewBinding
import p.d.q.AdManager
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import listener.BannerAdListener
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.PurchaseInfo
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.ump.FormError
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import logging.Logger
import app.data.PreferencesStore
import app.device.AdBannerHelper
import app.device.Analytics
import app.device.LocaleManager
import java.util.concurrent.atomic.AtomicBoolean

/**
 * bindingInflater is called once, in onCreate, to build binding. Subclasses can read binding but
 * cannot replace it.
 */
abstract class BaseBillingActivity<T : ViewBinding>(private val bindingInflater: (LayoutInflater) -> T) :
    AppCompatActivity() {

    protected lateinit var binding: T
        private set

    private lateinit var adLayout: ViewGroup
    /**
     * Set by the banner callback and null until then, so the pause, resume and destroy calls skip
     * it.
     */
    private var adView: AdView? = null

    /**
     * Keeps the banner to one request, since loadAds runs both from onCreate and from the consent
     * callback.
     */
    private val adRequested = AtomicBoolean(false)

    private lateinit var billingProcessor: BillingProcessor
    /**
     * Written by onBillingInitialized and polled by observePurchaseFlow. Purchase checks wait
     * until it is true.
     */
    private var billingReady = false

    private fun loadAds() {
        // If canRequestAds is false the flag stays unset, so a later call, such as the one after
        // consent, can still make the request.
        if (adRequested.get()) return
        if (AdManager.instance.canRequestAds(this)) {
            adRequested.set(true)
            AdManager.instance.loadBannerAd(this, adLayout, object : BannerAdListener {
                override fun onAdViewCreated(adView: AdView) {
                    this@BaseBillingActivity.adView = adView
                }
            })
        }
    }

    /**
     * When ads are removed the area is hidden. Otherwise an existing banner is reloaded unless it
     * is already loading, and the area is shown. Any exception is logged and not rethrown.
     */
    private fun updateAdVisibility() {
        try {
            if (PreferencesStore.getInstance(this).isAdsRemoved) {
                adLayout.visibility = View.GONE
            } else {
                adView?.also {
                    if (!it.isLoading) {
                        it.loadAd(AdRequest.Builder().build())
                    }
                }
                adLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    abstract fun setupViews(savedInstanceState: Bundle?)

    // region billing processor

    private fun initBillingProcessor() {
        // A missing billing service is only logged. The processor is still created and
        // initialized.
        if (!BillingProcessor.isIabServiceAvailable(this)) {
            Analytics.getInstance(this)
                .logEvent("IBillingHandler", "isIabServiceNotAvailable")
        }

        billingProcessor = BillingProcessor.newBillingProcessor(
            this,
            PURCHASE_KEY,
            object : BillingProcessor.IBillingHandler {
                override fun onPurchaseHistoryRestored() {
                    runCatching {
                        val store = PreferencesStore.getInstance(this@BaseBillingActivity)
                        // Overwrites the stored flag in both directions: it is true only when
                        // REMOVE_ADS_PRODUCT_ID is in the collection returned by listOwnedProducts().
                        store.setAdsRemoved(billingProcessor.listOwnedProducts().contains(REMOVE_ADS_PRODUCT_ID))
                        refreshAdState()
                    }.onFailure(Logger::error)
                }

                // This only marks readiness. The stored ad flag is changed by
                // onPurchaseHistoryRestored and onProductPurchased.
                override fun onBillingInitialized() {
                    billingReady = true
                }

                override fun onProductPurchased(productId: String, details: PurchaseInfo?) {
                    // Purchases of any other product ID are ignored.
                    if (productId == REMOVE_ADS_PRODUCT_ID) {
                        Analytics.getInstance(this@BaseBillingActivity)
                            .logEvent("Purchase", "success")
                        PreferencesStore.getInstance(this@BaseBillingActivity).setAdsRemoved(true)
                        refreshAdState()
                    }
                }

                // Logs the numeric error code first, then a generic failed-purchase event.
                override fun onBillingError(errorCode: Int, error: Throwable?) {
                    Analytics.getInstance(this@BaseBillingActivity)
                        .logEvent("IBillingHandler", "onBillingError" + errorCode)
                    Analytics.getInstance(this@BaseBillingActivity)
                        .logEvent("Purchase", "failed")
                }
            })
        // The callbacks above reference billingProcessor, so it is assigned before initialize
        // starts the connection.
        billingProcessor.initialize()
    }

    private fun checkRemoveAdsPurchase() {
        // When isPurchased reports the product absent, purchase is started and its result is
        // discarded. The ad state then changes only through callback onProductPurchased.
        if (!billingProcessor.isPurchased(REMOVE_ADS_PRODUCT_ID)) {
            billingProcessor.purchase(this, REMOVE_ADS_PRODUCT_ID) { ignoreResult(it) }
            return
        }

        // The product is already owned, so ads are refreshed from the stored flag. onAdLoaded runs
        // only if that flag is already set.
        refreshAdState()
    }

    private fun ignoreResult(_ignored: Boolean) {
    }

    /**
     * Shows a loading sheet during the wait. Dismissing it cancels request, which ends the polling
     * loop and makes await throw, so checkRemoveAdsPurchase is skipped.
     */
    private fun createBottomSheetDialog(request: Deferred<Boolean>): Dialog {
        val dialog = BottomSheetDialog(this)
        dialog.setContentView(R.layout.dialog_loading)
        dialog.setOnDismissListener { request.cancel() }
        dialog.show()
        return dialog
    }

    /**
     * Visibility is always re-evaluated. onAdLoaded is called only when the stored flag says ads
     * are removed.
     */
    private fun refreshAdState() {
        updateAdVisibility()
        if (PreferencesStore.getInstance(this).isAdsRemoved) {
            onAdLoaded()
        }
    }

    abstract fun onAdLoaded()

    // endregion
    protected fun observePurchaseFlow() {
        // Runs in lifecycleScope, so the wait is cancelled with the activity.
        lifecycleScope.launch {
            if (billingReady) {
                checkRemoveAdsPurchase()
            } else {
                // Checks billingReady every 100 ms. If billing becomes ready at 350 ms, the checks
                // at 0, 100, 200 and 300 ms fail and the one at about 400 ms returns true.
                val job = async(Dispatchers.IO) {
                    while (isActive && !billingReady) {
                        delay(100)
                    }
                    return@async billingReady
                }
                val dialog = createBottomSheetDialog(job)
                // The sheet is dismissed only after the purchase check has run.
                if (job.await()) {
                    checkRemoveAdsPurchase()
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * Subclasses return true to run the consent flow in onCreate.
     */
    open fun usesConsentForm(): Boolean = false

    open fun onConsentResult(result: FormError?) {

    }

    override fun applyOverrideConfiguration(newConfig: Configuration?) {
        // keep original uiMode (only override locale settings)
        newConfig?.apply {
            // setTo replaces every field with the base context's values, so uiMode is saved first
            // and restored afterwards.
            val currentUiMode = uiMode
            setTo(baseContext.resources.configuration)
            uiMode = currentUiMode
        }
        super.applyOverrideConfiguration(newConfig)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the base context with LocaleManager before any resources are resolved.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // The binding must be set as the content view before findViewById can find adRoot in that
        // layout.
        binding = bindingInflater(layoutInflater)
        setContentView(binding.root)
        adLayout = findViewById(R.id.adRoot)
        ViewCompat.requestApplyInsets(binding.root)
        // false requests light status bar icons over the edge-to-edge content.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

        if (usesConsentForm()) {
            // The consent callback retries loadAds, and adRequested keeps this to a single banner
            // request.
            AdManager.instance.gatherConsent(this) {
                loadAds()
                onConsentResult(it)
            }
        }

        // Also called directly, so the banner is requested without waiting for consent whenever
        // canRequestAds already allows it.
        loadAds()
        setupViews(savedInstanceState)
        updateAdVisibility()
        // Billing starts after setupViews, so an observePurchaseFlow call from setupViews sees
        // billingReady false and waits with the loading sheet.
        initBillingProcessor()
        AdBannerHelper.attachBanner(adLayout, this)
    }

    override fun onDestroy() {
        adView?.destroy()
        // billingProcessor is always assigned in onCreate, so it can be released here.
        billingProcessor.release()
        super.onDestroy()
    }

    override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    companion object {
        /**
         * Compared against purchase callbacks and against the products returned by
         * listOwnedProducts.
         */
        private const val REMOVE_ADS_PRODUCT_ID = "popup.ads.detector.remove_ads"
        private const val PURCHASE_KEY = "YOUR_PLAY_LICENSE_KEY"
    }
}
