/*
 * Stand-in for io.mattcarroll.hover.HoverView (the hover menu library is not served by Maven Central):
 * a small floating menu in its own overlay window. It shows the tab of the menu's first section; a tap
 * on the tab expands the section's content below it, a tap on the tab or outside the window collapses it.
 * The collapsed tab can be dragged; with the exit view enabled, a target shows at the bottom of the
 * screen while dragging, and a drop on it removes the menu from the window and reports the exit.
 */
package io.mattcarroll.hover;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HoverView extends LinearLayout {

    /** Told when the user drops the tab on the exit view. */
    public interface OnExitListener {
        void onExit();
    }

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams windowParams;
    private final FrameLayout tabContainer;
    private final FrameLayout contentContainer;
    private final TextView exitView;
    private final WindowManager.LayoutParams exitParams;
    private final int touchSlop;
    private HoverMenu.Section section;
    private OnExitListener onExitListener;
    private boolean enableExitView;
    private boolean addedToWindow;
    private boolean exitViewShown;
    private boolean expanded;
    private int collapsedX;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    /**
     * @param windowType the window type of the overlay, e.g. TYPE_ACCESSIBILITY_OVERLAY from an
     *                   accessibility service. The window does not take touches until
     *                   makeTouchableInWindow is called.
     */
    public HoverView(Context context, int windowType) {
        // The library builds a HoverView through static factory methods, while this stub takes the
        // overlay window type in a public constructor.
        super(context);
        setOrientation(VERTICAL);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        windowParams.gravity = Gravity.TOP | Gravity.START;
        windowParams.y = context.getResources().getDisplayMetrics().heightPixels / 3;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        tabContainer = new FrameLayout(context);
        addView(tabContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(context);
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tabContainer.setOnTouchListener((view, event) -> onTabTouch(event));

        int size = (int) (56 * context.getResources().getDisplayMetrics().density);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xCCB00020);
        exitView = new TextView(context);
        exitView.setBackground(circle);
        exitView.setGravity(Gravity.CENTER);
        exitView.setTextColor(Color.WHITE);
        exitView.setTextSize(24);
        exitView.setText("\u2715");
        exitParams = new WindowManager.LayoutParams(size, size, windowType,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        exitParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        exitParams.y = size / 2;

        showState(false, false);
    }

    public void setOnExitListener(OnExitListener onExitListener) {
        this.onExitListener = onExitListener;
    }

    /** Whether dragging the tab shows the exit view, a drop on which removes the menu. */
    public void setEnableExitView(boolean enableExitView) {
        this.enableExitView = enableExitView;
    }

    public void setCanShowOverLockScreen(boolean canShowOverLockScreen) {
        setWindowFlag(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED, canShowOverLockScreen);
    }

    public void makeTouchableInWindow() {
        setWindowFlag(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, false);
    }

    /** Shows the first section of the menu: its tab, and its content when expanded. */
    public void setMenu(HoverMenu menu) {
        tabContainer.removeAllViews();
        contentContainer.removeAllViews();
        // Only the first section is used, while the library's expanded menu shows every section's
        // tab to choose from.
        section = menu.getSectionCount() > 0 ? menu.getSection(0) : null;
        if (section != null) {
            tabContainer.addView(detach(section.getTabView()));
            contentContainer.addView(detach(section.getContent().getView()));
        }
    }

    public void addToWindow() {
        if (!addedToWindow) {
            windowManager.addView(this, windowParams);
            addedToWindow = true;
        }
    }

    public void removeFromWindow() {
        hideExitView();
        if (addedToWindow) {
            windowManager.removeView(this);
            addedToWindow = false;
        }
    }

    /** Shows only the tab. */
    public void collapse() {
        showState(false, true);
    }

    /** Shows the tab and the section's content below it. */
    private void expand() {
        // Private here, so only a tap on the tab expands the menu, while the library's HoverView
        // has a public expand.
        if (section != null) {
            showState(true, true);
        }
    }

    /** Shows nothing; the window stays added. */
    public void close() {
        showState(false, false);
    }

    private void showState(boolean expand, boolean tabVisible) {
        boolean wasExpanded = expanded;
        expanded = expand;
        tabContainer.setVisibility(tabVisible ? VISIBLE : GONE);
        contentContainer.setVisibility(expand ? VISIBLE : GONE);
        if (expand != wasExpanded) {
            boolean fullscreen = expand && section.getContent().isFullscreen();
            if (expand) {
                collapsedX = windowParams.x;
                windowParams.x = 0;
            } else {
                windowParams.x = collapsedX;
            }
            windowParams.width = expand ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            windowParams.height = fullscreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            updateWindow();
            if (section != null) {
                if (expand) {
                    section.getContent().onShown();
                } else {
                    section.getContent().onHidden();
                }
            }
        }
    }

    private boolean onTabTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = windowParams.x;
                downY = windowParams.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!expanded && (dragging || Math.hypot(dx, dy) > touchSlop)) {
                    dragging = true;
                    // The tab stays where it is dropped, while the library's collapsed tab docks
                    // to the nearest side of the screen.
                    windowParams.x = downX + (int) dx;
                    windowParams.y = downY + (int) dy;
                    updateWindow();
                    if (enableExitView) {
                        showExitView();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (expanded) {
                        collapse();
                    } else {
                        expand();
                    }
                } else if (exitViewShown && isOverExitView(event.getRawY())) {
                    removeFromWindow();
                    if (onExitListener != null) {
                        onExitListener.onExit();
                    }
                }
                hideExitView();
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                hideExitView();
                dragging = false;
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
            if (expanded) {
                collapse();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /** The drop counts when it is level with the exit view or below it. */
    private boolean isOverExitView(float rawY) {
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        return rawY >= screenHeight - exitParams.y - exitParams.height * 3 / 2;
    }

    private void showExitView() {
        if (!exitViewShown) {
            windowManager.addView(exitView, exitParams);
            exitViewShown = true;
        }
    }

    private void hideExitView() {
        if (exitViewShown) {
            windowManager.removeView(exitView);
            exitViewShown = false;
        }
    }

    private void setWindowFlag(int flag, boolean set) {
        if (set) {
            windowParams.flags |= flag;
        } else {
            windowParams.flags &= ~flag;
        }
        updateWindow();
    }

    private void updateWindow() {
        if (addedToWindow) {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
