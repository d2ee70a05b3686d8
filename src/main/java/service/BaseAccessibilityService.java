package service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.WindowManager;

import io.mattcarroll.hover.HoverView;

/**
 * Accessibility service that hosts a floating HoverView in an accessibility overlay window. The first
 * start command while the hover is enabled adds the view to the window and hands it to
 * onHoverViewShown; a drop of the tab on the exit view removes it and calls onDisable.
 */
public abstract class BaseAccessibilityService extends AccessibilityService {
    private HoverView hoverView;

    /** Whether start commands may show the hover view. */
    protected boolean isHoverEnabled() {
        return true;
    }

    /** Called once the hover view is in the window; the intent is the start command that added it. */
    protected abstract void onHoverViewShown(Intent intent, HoverView hoverView);

    /** Called after the user removed the hover view by dropping it on the exit view. */
    protected void onDisable() {
        stopSelf();
    }

    /** The hover view, or null before a start command has shown it. */
    protected HoverView getHoverView() {
        return hoverView;
    }

    /**
     * START_STICKY while the hover is enabled (a restart after a kill brings the view back); otherwise
     * the service stops again and returns START_NOT_STICKY.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isHoverEnabled()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (hoverView == null) {
            hoverView = new HoverView(this, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY);
            hoverView.setOnExitListener(this::onDisable);
            hoverView.addToWindow();
            onHoverViewShown(intent != null ? intent : new Intent(this, getClass()), hoverView);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (hoverView != null) {
            hoverView.removeFromWindow();
        }
        super.onDestroy();
    }
}
