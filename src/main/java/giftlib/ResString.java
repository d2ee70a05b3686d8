/*
 * Copies two string resource ids from R into constants; the class has no instances.
 */
package giftlib;

import popup.ads.detector.R;

/** Strings of the gift screens. */
public final class ResString {
    public static final int tabTitle = R.string.gift_tab_title;
    public static final int toastMessage = R.string.gift_toast_message;

    private ResString() {
    }
}
