/*
 * Runs a floating hover menu driven by intents, showing details for one package at a time. Callers
 * go through Companion, which packs an action and extras into an intent and starts this service.
 * onStartCommand then acts on that action to show a package, collapse, close, enable or disable
 * the menu. The TopAppPage is built in onCreate and reused for every command. The static running
 * flag records whether the hover view is up and is read through isRunning. The current package is
 * held in SupplyService, so collapse and enable show again whatever was last recorded there.
 */
package popup.ads.detector.view;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.device.Analytics;
import app.device.AccessibilityHelper;
import app.device.LocaleManager;

import app.topapp.TopAppPage;

import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;

import io.mattcarroll.hover.HoverView;

import popup.ads.detector.PackageWatcherService;
import popup.ads.detector.SupplyService;

public final class TopAppHoverMenuService extends PackageWatcherService {
    /**
     * Action strings that onStartCommand compares against; senders must use these exact values.
     */
    private static final String ACTION_CLOSE = "action_close";
    private static final String ACTION_COLLAPSE = "action_collapse";
    private static final String ACTION_DISABLE = "action_disable";
    private static final String ACTION_ENABLE = "action_enable";
    private static final String ACTION_SHOW = "action_show";
    /**
     * Extra keys; sendShowIntent writes the same keys as literals.
     */
    private static final String EXTRA_PACKAGE_NAME = "packageName";
    private static final String EXTRA_REMOVED = "removed";
    public static final Companion Companion = new Companion(null);
    /**
     * Static, so it is shared by every instance in the process. It becomes true when the view is
     * shown and on show, collapse or enable commands.
     */
    private static boolean running;
    /**
     * Created in onCreate; any read before that throws UninitializedPropertyAccessException.
     */
    private TopAppPage hoverMenu;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void show(Context context, String packageName, boolean removed) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            sendShowIntent(context, TopAppHoverMenuService.ACTION_SHOW, packageName, removed);
        }

        public final void collapse(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // AppHoverView calls this after each of its actions.
            sendAction(context, TopAppHoverMenuService.ACTION_COLLAPSE);
        }

        public final boolean isRunning() {
            return TopAppHoverMenuService.isRunning();
        }

        private final void sendShowIntent(Context context, String action, String packageName, boolean removed) {
            Intent intent = new Intent(context, TopAppHoverMenuService.class);
            intent.setAction(action);
            intent.putExtra("packageName", packageName);
            intent.putExtra("removed", removed);
            // startService creates the service if it is not running and delivers the intent to
            // onStartCommand.
            context.startService(intent);
        }

        private final void sendAction(Context context, String action) {
            Intent intent = new Intent(context, TopAppHoverMenuService.class);
            intent.setAction(action);
            context.startService(intent);
        }
    }

    public static final boolean isRunning() {
        return running;
    }

    public static final void show(Context context, String packageName, boolean removed) {
        Companion.show(context, packageName, removed);
    }

    private final TopAppPage createHoverMenu() {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        return new TopAppPage(applicationContext);
    }

    private final void hideMenu() {
        // Tears the view down only if it was up, but running is cleared either way, so a second
        // close does nothing.
        if (running) {
            getHoverView().close();
            stopSelf();
            getHoverView().removeFromWindow();
        }
        running = false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that this service's resources follow the locale from
        // LocaleManager.
        super.attachBaseContext(LocaleManager.INSTANCE.wrapContext(newBase));
    }

    @Override
    protected boolean isHoverEnabled() {
        // The hover menu is allowed only while AccessibilityHelper reports its accessibility
        // service as enabled.
        return AccessibilityHelper.isAccessibilityServiceEnabled(this);
    }

    @Override
    protected void onDisable() {
        super.onDisable();
        running = false;
        // Reports false to SupplyService after the flag is cleared.
        SupplyService.Companion.sendHoverMenuState(this, running);
        Analytics.Instance.getInstance(this).logEvent("FloatingIcon", "Disable-drag");
    }

    @Override
    protected void onHoverViewShown(Intent intent, HoverView hoverView) {
        Intrinsics.checkNotNullParameter(intent, "intent");
        Intrinsics.checkNotNullParameter(hoverView, "hoverView");
        hoverView.setEnableExitView(true);
        hoverView.setCanShowOverLockScreen(true);
        hoverView.makeTouchableInWindow();
        TopAppPage topAppPage = this.hoverMenu;
        if (topAppPage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hoverMenu");
            topAppPage = null;
        }
        // The menu is set first and then collapsed, so it starts in its collapsed form.
        hoverView.setMenu(topAppPage);
        hoverView.collapse();
        running = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.hoverMenu = createHoverMenu();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 1 is START_STICKY. Any other result from the parent is returned as is, and the intent is
        // ignored.
        int result = super.onStartCommand(intent, flags, startId);
        if (result != 1) {
            return result;
        }
        if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_SHOW)) {
            // Missing extras default to not removed and an empty package name.
            boolean removed = intent.getBooleanExtra(EXTRA_REMOVED, false);
            String extraPackageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            if (extraPackageName == null) {
                extraPackageName = "";
            }
            String packageName = extraPackageName;
            // Example: removed with a.b while a.b is selected shows this app; removed with a.b
            // while c.d is selected gives an empty name, which is not recorded.
            if (removed) {
                TopAppPage topAppPage = this.hoverMenu;
                if (topAppPage == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hoverMenu");
                    topAppPage = null;
                }
                // A removed package falls back to this app only if it was the one shown.
                packageName = Intrinsics.areEqual(packageName, topAppPage.getSelectedPackage()) ? getPackageName() : "";
                Intrinsics.checkNotNull(packageName);
            }
            // The current package is recorded only when the isBlank check fails. showPackage runs
            // either way.
            if (!StringsKt.isBlank(packageName)) {
                SupplyService.Companion.setCurrentPackage(packageName);
            }
            TopAppPage topAppPage2 = this.hoverMenu;
            if (topAppPage2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoverMenu");
                topAppPage2 = null;
            }
            topAppPage2.showPackage(packageName);
            running = true;
            return result;
        } else if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_COLLAPSE)) {
            TopAppPage topAppPage3 = this.hoverMenu;
            if (topAppPage3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoverMenu");
                topAppPage3 = null;
            }
            // Shows the package last recorded in SupplyService, then collapses the view.
            topAppPage3.showPackage(SupplyService.Companion.getCurrentPackage());
            getHoverView().collapse();
            running = true;
            return result;
        } else if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_CLOSE)) {
            hideMenu();
            return result;
        } else if (Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_ENABLE)) {
            // The from extra is only logged; if it is absent, the label reads Enable-null.
            Analytics.Instance.getInstance(this).logEvent("FloatingIcon", "Enable-" + intent.getStringExtra("from"));
            TopAppPage topAppPage4 = this.hoverMenu;
            if (topAppPage4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoverMenu");
                topAppPage4 = null;
            }
            topAppPage4.showPackage(SupplyService.Companion.getCurrentPackage());
            getHoverView().addToWindow();
            // collapse() is called only on the change from not running to running.
            if (!running) {
                getHoverView().collapse();
            }
            running = true;
            SupplyService.Companion.sendHoverMenuState(this, true);
            return result;
        } else if (!Intrinsics.areEqual(intent == null ? null : intent.getAction(), ACTION_DISABLE)) {
            return result;
        } else {
            Analytics.Instance.getInstance(this).logEvent("FloatingIcon", "Disable-" + intent.getStringExtra("from"));
            // hideMenu clears running, so the state sent next is false in every case.
            hideMenu();
            SupplyService.Companion.sendHoverMenuState(this, running);
            return result;
        }
    }
}
