/*
 * Application class that sets up app-wide services at launch and reacts to full uninstalls of
 * other apps. onCreate registers PackageRemovedReceiver for removal broadcasts and installs a log
 * tree that forwards priority 4 and above to Crashlytics. It also prepares the notification
 * channel and preferences, and applies the stored dark-mode choice. pendingPackage and
 * pendingComponent are static values written through the Companion setters. When an uninstall
 * arrives, the receiver reads them, reports them to analytics and clears them.
 */
package popup.ads.detector;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.multidex.MultiDex;

import logging.Logger;

import app.packages.PackageMatcher;

import permission.AppSettingsIntents;

import app.data.PreferencesStore;

import kotlin.text.StringsKt;

import app.device.Analytics;
import app.device.IntentUtils;
import app.device.LocaleManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import p.d.q.RapidevApp;

import popup.ads.detector.data.RemoteSettings;

public final class App extends RapidevApp {
    public static final Companion Companion = new Companion();
    /**
     * Empty or blank means nothing is pending; the receiver treats a blank value as unset and
     * resets each value to "" after reporting it.
     */
    private static String pendingPackage = "";
    private static String pendingComponent = "";

    @Override
    public int getNotificationIcon() {
        return 0;
    }

    @Override
    public String getTestDeviceId() {
        return "";
    }

    @Override
    public boolean getShouldInitializeAds() {
        return false;
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getPendingPackage() {
            return App.pendingPackage;
        }

        public final String getPendingComponent() {
            return App.pendingComponent;
        }

        public final void setPendingPackage(String str) {
            App.pendingPackage = str;
        }

        public final void setPendingComponent(String str) {
            App.pendingComponent = str;
        }
    }

    /**
     * For Kotlin callers, which cannot reach the field Companion: the nested class of the same name
     * hides it.
     */
    public static void setPendingPackage(String str) {
        Companion.setPendingPackage(str);
    }

    public static void setPendingComponent(String str) {
        Companion.setPendingComponent(str);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The locale-wrapped context must be attached first. MultiDex runs only after the base
        // context exists.
        super.attachBaseContext(LocaleManager.INSTANCE.wrapContext(base));
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleManager.INSTANCE.wrapContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PackageRemovedReceiver receiver = PackageRemovedReceiver.INSTANCE;
        IntentFilter intentFilter = new IntentFilter();
        // The data scheme is required: a filter with no scheme matches only intents without data,
        // and removal broadcasts carry a package: URI.
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        registerReceiver(receiver, intentFilter);
        Logger.INSTANCE.addTree(new LogTree());
        SupplyService.Companion.createNotificationChannel(this, "foreground_notification_channel");
        PreferencesStore.Companion.getInstance(this);
        // The returned instances are discarded; these calls only obtain both singletons during
        // startup.
        PackageMatcher.Provider.instance();
        // 2 and 1 are AppCompatDelegate.MODE_NIGHT_YES and MODE_NIGHT_NO, so the stored preference
        // overrides the system theme for the whole app.
        AppCompatDelegate.setDefaultNightMode(PreferencesStore.Companion.getInstance(this).isDarkMode() ? 2 : 1);
    }

    private static final class LogTree extends Logger.LogTree {

        @Override
        protected boolean isLoggable(String tag, int priority) {
            // Messages below priority 4 are reported as not loggable.
            return priority >= 4;
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // Priorities 2 and 3 return here without sending anything to Crashlytics.
            if (priority == 2 || priority == 3) {
                return;
            }
            FirebaseCrashlytics.getInstance().log(IntentUtils.priorityToLevelLetter(priority) + "/" + tag + ": " + message);
            // A throwable is recorded as a non-fatal exception only at priorities 5 and 6; at any
            // other priority only the formatted message line is sent.
            if (t != null) {
                if (priority == 5) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                } else if (priority == 6) {
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        }
    }

    public static final class PackageRemovedReceiver extends BroadcastReceiver {
        public static final PackageRemovedReceiver INSTANCE = new PackageRemovedReceiver();

        private PackageRemovedReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String schemeSpecificPart;
            // Only full uninstalls pass. The package name must be non-empty, DATA_REMOVED true and
            // REPLACING false, so updates and removals that are part of a replace are ignored.
            if (context != null && intent != null && "android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                Uri data = intent.getData();
                String schemeSpecificPart2 = data != null ? data.getSchemeSpecificPart() : null;
                if (!TextUtils.isEmpty(schemeSpecificPart2) && intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", false) && !intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
                    Uri data2 = intent.getData();
                    if (data2 != null && (schemeSpecificPart = data2.getSchemeSpecificPart()) != null) {
                        if (!StringsKt.isBlank(App.Companion.getPendingPackage())) {
                            // MainActivity opens only when the pending item is not "Scan", overlay
                            // permission is not granted and the remote rating flag is on. The
                            // tracking call and the reset below run for any non-blank pending
                            // package.
                            if (!TextUtils.equals(App.Companion.getPendingPackage(), "Scan") && !AppSettingsIntents.isOverlayGranted(context) && RemoteSettings.INSTANCE.isAhaRatingEnabled()) {
                                MainActivity.Companion.startWithOptions(context, false, true);
                            }
                            Analytics.getInstance(context).trackPending(App.Companion.getPendingPackage(), schemeSpecificPart);
                            App.Companion.setPendingPackage("");
                        }
                        // Listeners in this process learn the removed package name through a local
                        // broadcast, sent on every full uninstall whether or not anything was
                        // pending.
                        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
                        Intent intent2 = new Intent("ACTION_PACKAGE_UNINSTALLED");
                        intent2.putExtra("EXTRA_UNINSTALLED_PACKAGE_NAME", schemeSpecificPart);
                        broadcastManager.sendBroadcast(intent2);
                        if (!StringsKt.isBlank(App.Companion.getPendingComponent())) {
                            Analytics.getInstance(context).logEvent("ComponentName", App.Companion.getPendingComponent());
                            App.Companion.setPendingComponent("");
                        }
                        Analytics.getInstance(context).logEvent("Uninstall", schemeSpecificPart);
                    }
                }
            }
            // This log line runs for every non-null intent, including those rejected above.
            if (intent != null) {
                Uri data3 = intent.getData();
                Logger.INSTANCE.log(((("extras package name=" + (data3 != null ? data3.getSchemeSpecificPart() : null)) + ", data_removed=" + intent.getBooleanExtra("android.intent.extra.DATA_REMOVED", false)) + ", replacing=" + intent.getBooleanExtra("android.intent.extra.REPLACING", false)));
            }
        }
    }
}
