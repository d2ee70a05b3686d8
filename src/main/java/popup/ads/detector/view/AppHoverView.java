/*
 * Builds the detail panel that the hover menu shows for one app. It inflates a layout, fills in
 * the app's icon and label, and wires two actions. At construction it binds this app's own
 * ApplicationInfo, and bindApplicationInfo can be called again to show another package. The delete
 * action logs an event, sets the pending package, starts removal of the app (through a separate
 * call when it is this app) and collapses the menu through TopAppHoverMenuService. The open action
 * starts MainActivity and also collapses the menu.
 */
package popup.ads.detector.view;

import popup.ads.detector.databinding.HoverAppViewBinding;

import kotlin.jvm.internal.Intrinsics;

import app.device.Analytics;
import app.device.IntentUtils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import io.mattcarroll.hover.HoverMenu;

import kotlin.Unit;

import popup.ads.detector.App;
import popup.ads.detector.MainActivity;

public final class AppHoverView implements HoverMenu.Content {
    private final HoverAppViewBinding binding;
    private final Context context;
    private final View root;

    public AppHoverView(Context context2) {
        try {
            Intrinsics.checkNotNullParameter(context2, "context");
            this.context = context2;
            HoverAppViewBinding inflateBinding = inflateBinding();
            this.binding = inflateBinding;
            ConstraintLayout root2 = inflateBinding.getRoot();
            Intrinsics.checkNotNullExpressionValue(root2, "getRoot(...)");
            this.root = root2;
            // Looks up this app's own package. A missing package raises a checked
            // NameNotFoundException, which the catch rethrows unchanged.
            ApplicationInfo applicationInfo = context2.getPackageManager().getApplicationInfo(context2.getPackageName(), 0);
            Intrinsics.checkNotNullExpressionValue(applicationInfo, "getApplicationInfo(...)");
            bindApplicationInfo(applicationInfo);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private final HoverAppViewBinding inflateBinding() {
        HoverAppViewBinding inflate = HoverAppViewBinding.inflate(LayoutInflater.from(this.context));
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        // Full width (-1 is MATCH_PARENT) and height wrapped to the content (-2 is WRAP_CONTENT),
        // because no parent is given at inflate time.
        inflate.getRoot().setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        return inflate;
    }

    @Override
    public View getView() {
        return this.root;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    public final void bindApplicationInfo(final ApplicationInfo appInfo) {
        Intrinsics.checkNotNullParameter(appInfo, "applicationInfo");
        final String packageName = appInfo.packageName;
        HoverAppViewBinding hoverAppViewBinding = this.binding;
        hoverAppViewBinding.ivAppIcon.setImageDrawable(this.context.getPackageManager().getApplicationIcon(appInfo));
        hoverAppViewBinding.tvAppName.setText(this.context.getPackageManager().getApplicationLabel(appInfo));
        // True for any package other than this app. It picks both the label text (one of two
        // string resources) and which removal path the click takes.
        boolean showOpenApp = !Intrinsics.areEqual(packageName, this.context.getPackageName());
        hoverAppViewBinding.tvDeleteApp.setText(showOpenApp ? this.context.getString(2131886415) : this.context.getString(2131886352));
        Group group = hoverAppViewBinding.groupOpenAppInfo;
        Intrinsics.checkNotNullExpressionValue(group, "groupOpenAppInfo");
        IntentUtils.setOnGroupClickListener(group,
                given -> bindApplicationInfo$lambda$4$lambda$2(this, packageName, showOpenApp, (View) given));
        hoverAppViewBinding.btnOpenApp.setOnClickListener(view -> bindApplicationInfo$lambda$4$lambda$3(this, view));
    }

    /**
     * The event is logged and the pending package set before the removal request starts; the menu
     * then collapses through a service intent.
     */
    private static final Unit bindApplicationInfo$lambda$4$lambda$2(AppHoverView this$0, String $packageName, boolean $showOpenApp, View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Analytics.Instance.getInstance(this$0.context).logEvent("HoverMenu", "delete_app=" + $packageName);
        App.Companion.setPendingPackage("Floating");
        if ($showOpenApp) {
            IntentUtils.deleteApp(this$0.context, $packageName);
        } else {
            IntentUtils.deleteOwnApp(this$0.context, $packageName);
        }
        // Sends ACTION_COLLAPSE to the service, which shows the current package again and
        // collapses the hover view.
        TopAppHoverMenuService.Companion.collapse(this$0.context);
        return Unit.INSTANCE;
    }

    private static final void bindApplicationInfo$lambda$4$lambda$3(AppHoverView this$0, View view) {
        Analytics.Instance.getInstance(this$0.context).logEvent("HoverMenu", "open_app");
        // false is start's default: the task is not cleared. The rating extra is not
        // used.
        MainActivity.Companion.start(this$0.context, false);
        TopAppHoverMenuService.Companion.collapse(this$0.context);
    }

    @Override
    public void onShown() {
        // Logged each time the panel becomes visible.
        Analytics.Instance.getInstance(this.context).logEvent("HoverMenu", "show_detail");
    }

    @Override
    public void onHidden() {
    }

    // Rethrows a checked exception (such as NameNotFoundException) without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
