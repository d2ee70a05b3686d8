package giftlib;

import popup.ads.detector.R;

/** Dimensions of the gift screens. */
public final class ResDimen {
    public static final int dividerHeight = R.dimen.gift_divider_height;

    private ResDimen() {
    }
}
