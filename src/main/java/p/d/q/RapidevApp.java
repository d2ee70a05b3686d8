/*
 * Abstract Application base class that subclasses configure through getShouldInitializeAds,
 * getTestDeviceId and getNotificationIcon. onCreate records the running instance and, when asked,
 * registers test device IDs with Mobile Ads. It then sets up Kotpref and remote config. If the
 * remote ad config enables app-open ads, it creates the shared AppOpenAdManager and an
 * AppLifecycleObserver that watches both activity and process lifecycle. The manager and the
 * isShowingAd flag are static, so Companion, AdManager and showAppOpenAdIfAvailable all work on
 * the same state.
 */
package p.d.q;

import adconfig.AdConfigs;

import ads.AppLifecycleObserver;
import ads.AppOpenAdManager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.chibatching.kotpref.Kotpref;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import p.d.q.data.RemoteConfig;

import remoteconfig.RemoteConfigInitializer;

import util.TestDeviceIdProvider;

public abstract class RapidevApp extends Application
{

    public static final Companion companion;
    public Activity currentActivity;
    private final String tag;
    private static Application application;
    /**
     * Stays null unless onCreate found app-open ads enabled in the remote ad config.
     */
    private static AppOpenAdManager appOpenAdManager = null;
    /**
     * Written both by updateShowingAd and by Companion.setShowingAd. showAppOpenAdIfAvailable
     * reads it to decide between loading and showing.
     */
    private static boolean isShowingAd = false;

    static {
        companion = new Companion(null);
    }

    public RapidevApp() {
        this.tag = "";
    }

    public static final Application getInstance() {
        return application;
    }

    public static final AppOpenAdManager retrieveAppOpenAdManager() {
        return appOpenAdManager;
    }

    public static final void updateShowingAd(boolean showing) {
        isShowingAd = showing;
    }

    public abstract boolean getShouldInitializeAds();

    /**
     * Does nothing when remote config disables app-open ads.
     */
    public final void showAppOpenAdIfAvailable() {
        AdConfigs adConfig = RemoteConfig.INSTANCE.getAdConfig();
        if (adConfig.isAppOpenAdsEnabled()) {
            // Loads a new ad when one is already showing, or when the manager has no ad or refuses
            // to show it. Otherwise it shows the ad. If the manager is null and nothing is
            // showing, the else branch runs and the null check there skips the call.
            if (isShowingAd || (appOpenAdManager != null && (!appOpenAdManager.isAdAvailable() || !appOpenAdManager.canShowAd()))) {
                AppOpenAdManager appOpenAdManager2 = appOpenAdManager;
                if (appOpenAdManager2 != null) {
                    Context applicationContext = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    appOpenAdManager2.loadAd(applicationContext);
                }
            } else {
                AppOpenAdManager appOpenAdManager3 = appOpenAdManager;
                if (appOpenAdManager3 != null) {
                    Context applicationContext2 = this.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
                    appOpenAdManager3.showAdIfAvailable(applicationContext2);
                }
            }
        }
    }

    public abstract int getNotificationIcon();

    public abstract String getTestDeviceId();

    @Override
    public void onCreate() {
        // Set before anything else so that getInstance and Companion.getApplication return this
        // object during the rest of setup.
        application = this;
        super.onCreate();
        if (this.getShouldInitializeAds()) {
            ArrayList<String> testDeviceIds = new ArrayList<>();
            TestDeviceIdProvider testDeviceIdProvider = TestDeviceIdProvider.INSTANCE;
            // Blank IDs are never added. An ID that the provider and the subclass share is added
            // once; for example, both returning "X" gives the list ["X"].
            if (!TextUtils.isEmpty(testDeviceIdProvider.getDeviceId())) {
                testDeviceIds.add(testDeviceIdProvider.getDeviceId());
            }
        
            if (this.getTestDeviceId().length() > 0 && !testDeviceIds.contains(this.getTestDeviceId())) {
                testDeviceIds.add(this.getTestDeviceId());
            }

            // The request configuration is replaced only when at least one ID exists, so builds
            // without test IDs leave the SDK defaults untouched.
            if (!testDeviceIds.isEmpty()) {
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                Intrinsics.checkNotNullExpressionValue(requestConfiguration, "build(...)");
                MobileAds.setRequestConfiguration(requestConfiguration);
            }
        
        }
        // Runs whether or not ads are initialized. The remote ad config read below comes after
        // both init calls.
        Kotpref.INSTANCE.init(this);
        RemoteConfigInitializer.INSTANCE.init(this);

        AdConfigs adConfig = RemoteConfig.INSTANCE.getAdConfig();
        if (adConfig.isAppOpenAdsEnabled()) {
            appOpenAdManager = new AppOpenAdManager();
            AppLifecycleObserver appLifecycleObserver = new AppLifecycleObserver(this);
            registerActivityLifecycleCallbacks(appLifecycleObserver);
            ProcessLifecycleOwner.Companion.get().getLifecycle().addObserver(appLifecycleObserver);
        }
    }

    public static final class Companion {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        @Keep
        public final Application getApplication() {
            return RapidevApp.getInstance();
        }

        public final AppOpenAdManager getAppOpenAdManager() {
            return RapidevApp.appOpenAdManager;
        }

        public final void setShowingAd(boolean showing) {
            RapidevApp.isShowingAd = showing;
        }
    }



}
