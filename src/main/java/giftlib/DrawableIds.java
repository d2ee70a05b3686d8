package giftlib;

import popup.ads.detector.R;

/** Drawables of the gift screens. */
public final class DrawableIds {
    public static final int ic_launcher_gift_icon = R.drawable.ic_launcher_gift_icon;

    private DrawableIds() {
    }
}
