/*
 * Holds view ids of R as public static final int constants that code can look views up by; each
 * field copies one R.id value unchanged, so renaming a view id in a layout means changing the
 * matching line here, and the private constructor prevents instances.
 */
package giftlib;

import popup.ads.detector.R;

/** View ids of the gift layouts. */
public final class ResId {
    public static final int contentLayout = R.id.content_layout;
    public static final int toolbar = R.id.toolbar;
    public static final int title = R.id.title;
    public static final int actionIcon = R.id.action_icon;
    public static final int recyclerView = R.id.recycler_view;
    public static final int viewPager = R.id.view_pager;
    public static final int back = R.id.back;
    public static final int itemContainer = R.id.item_container;
    public static final int icon = R.id.icon;
    public static final int badge = R.id.badge;
    public static final int actionButton = R.id.action_button;
    public static final int subtitle = R.id.subtitle;
    public static final int rec_gift = R.id.rec_gift;
    public static final int giftSkeleton = R.id.gift_skeleton;
    public static final int iv_icon_id = R.id.iv_icon;
    public static final int iv_status = R.id.iv_status;
    public static final int tv_app_name = R.id.tv_app_name;

    private ResId() {
    }
}
