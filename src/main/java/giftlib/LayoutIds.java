/*
 * Copies the app's gift layout resource ids into int constants that other code can read without R;
 * the private constructor keeps the class from being instantiated.
 */
package giftlib;

import popup.ads.detector.R;

/** Layouts of the gift screens. */
public final class LayoutIds {
    public static final int activityGiftList = R.layout.activity_gift_list;
    public static final int activityGiftGrid = R.layout.activity_gift_grid;
    public static final int itemGift = R.layout.item_gift;
    public static final int fragmentt_gift = R.layout.fragment_gift;
    public static final int activity_gift_games_lst = R.layout.item_gift_game;

    private LayoutIds() {
    }
}
