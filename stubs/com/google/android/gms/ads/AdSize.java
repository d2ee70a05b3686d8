// Stand-in for Google Mobile Ads' AdSize: the size of a banner; the app asks only for the standard one.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
