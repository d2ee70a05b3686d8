/*
 * Static singleton that connects consent gathering, one-time Mobile Ads SDK setup, banner loading
 * and the gift list. gatherConsent hands off to ConsentManager and also checks right away whether
 * ads may be requested; both that check and the completion callback lead to initializeMobileAds.
 * An AtomicBoolean makes every call after the first do nothing, and the first call also loads an
 * app-open ad if RapidevApp created a manager. Ad-removal and purchase flags come from
 * LocalConfig, the live gift list from RemoteConfig, and a cached copy is held in static state.
 */
package p.d.q;

import ads.AppOpenAdManager;
import ads.BannerAdManager;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import consent.ConsentManager;

import giftmodel.GameInfo;
import giftmodel.GiftList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import listener.BannerAdListener;
import listener.OnConsentGatheringCompleteListener;

import p.d.q.data.LocalConfig;
import p.d.q.data.RemoteConfig;

public final class AdManager {

    public static final AdManager instance;
    /**
     * Holds AdActivity first, then the classes given to excludeActivities.
     */
    private static final List excludedActivities;
    private static AtomicBoolean initialized;
    /**
     * Last list passed to setAdConfigs; it stays null until that is called with a non-null list.
     */
    private static GiftList adConfigs;
    private static String adUnitKey;
    private static int retryCount;
    private static boolean adsEnabled;
    private static boolean consentGranted;


    static {
        instance = new AdManager();
        excludedActivities = new ArrayList<>();
        initialized = new AtomicBoolean(false);
        // Makes sure LocalConfig is initialized
        LocalConfig localConfig = LocalConfig.INSTANCE;
        // The gift icons' cache files are this key followed by the package name.
        adUnitKey = new File(localConfig.getContext().getCacheDir(), "gift_").getPath();
    }

    private AdManager() {
    }

    /**
     * Completion callback for gatherConsent: initializes ads only if ConsentManager now allows
     * requests. It passes the error to the listener either way.
     */
    private static final void onConsentGathered(Activity activity, OnConsentGatheringCompleteListener listener, FormError error) {
        AdManager adManager = instance;
        if (adManager.canRequestAds(activity)) {
            adManager.initializeMobileAds(activity);
        }

        listener.onConsentGatheringComplete(error);
    }

    /**
     * Once the flag is set, later calls neither initialize MobileAds again nor request another
     * app-open ad.
     */
    private final void initializeMobileAds(Context context) {
        if (!initialized.get()) {
            initialized.set(true);
            MobileAds.initialize(context);
            AppOpenAdManager appOpenAdManager2 = RapidevApp.companion.getAppOpenAdManager();
            if (appOpenAdManager2 != null) {
            
                appOpenAdManager2.loadAd(context);
            }
        }
    }

    public final boolean areAdsRemoved() {
        return LocalConfig.INSTANCE.isRemoveAds();
    }

    public final boolean canRequestAds(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ConsentManager.Companion.getInstance(context).canRequestAds();
    }

    public final String getAdUnitKey() {
        return adUnitKey;
    }

    public final List getExcludedActivities() {
        return excludedActivities;
    }

    /**
     * Reads RemoteConfig on every call, unlike getCachedAdConfigs, which returns whatever
     * setAdConfigs last stored.
     */
    public final GiftList getAdConfigs() {
        return RemoteConfig.INSTANCE.getGiftList();
    }

    public final GiftList getCachedAdConfigs() {
        return adConfigs;
    }

    public final boolean isConsentGranted() {
        return consentGranted;
    }

    public final boolean isAdsEnabled() {
        return adsEnabled;
    }

    public final boolean isConsentFormAvailable(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ConsentManager.Companion.getInstance(context).isConsentFormAvailable();
    }

    /**
     * Throws on a null key. Otherwise it is true when LocalConfig's preference file has no entry
     * under that name.
     */
    public final boolean isKeyNotStored(String key) {
        Intrinsics.checkNotNull(key);
        return !LocalConfig.INSTANCE.containsKey(key);
    }

    public final boolean isPurchased() {
        return LocalConfig.INSTANCE.isPurchased();
    }

    public final void loadBannerAd(Context context, ViewGroup viewGroup, BannerAdListener listener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(viewGroup, "viewGroup");
        BannerAdManager.Companion.getInstance().loadBanner(context, viewGroup, listener);
    }

    public final void gatherConsent(Activity activity, OnConsentGatheringCompleteListener onConsentGatheringCompleteListener) {
        ConsentManager.Companion.getInstance(activity).gatherConsent(activity, 0,
                error -> onConsentGathered(activity, onConsentGatheringCompleteListener, error));
        // Checks at once as well, so consent that already allows requests starts the SDK before
        // gathering completes. The initialized flag keeps the later callback from initializing
        // twice.
        if (canRequestAds(activity)) {
            initializeMobileAds(activity);
        }
    }


    /**
     * A null argument is ignored and keeps the previous cache. For example, with three entries
     * where only the second package name is missing from LocalConfig, retryCount ends at 0. If
     * every name is stored, retryCount keeps its old value.
     */
    public final void setAdConfigs(GiftList adConfigs) {
        if (adConfigs != null) {
            if (AdManager.adConfigs != null) {
            
                AdManager.adConfigs = null;
            }

        
            AdManager.adConfigs = adConfigs;
            if (!adConfigs.isEmpty()) {
                Intrinsics.checkNotNull(AdManager.adConfigs);
                int count = AdManager.adConfigs.size();

                for (int index = 0; index < count; index++) {
                    Intrinsics.checkNotNull(AdManager.adConfigs);
                    if (isKeyNotStored(((GameInfo) AdManager.adConfigs.get(index)).getPackageName())) {
                        retryCount = 0;
                    }
                }
            }
        }
    }

    public final void showConsentForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(listener, "listener");
        ConsentManager.Companion.getInstance(activity).showConsentForm(activity, listener);
    }

    /**
     * Each call replaces the list rather than adding to it. With no arguments, only AdActivity
     * remains. Duplicates are not filtered.
     */
    public final void excludeActivities(Class... classes) {
        Intrinsics.checkNotNullParameter(classes, "classes");
        excludedActivities.clear();
        excludedActivities.add(AdActivity.class);
        CollectionsKt.addAll(excludedActivities, classes);
    }

}
