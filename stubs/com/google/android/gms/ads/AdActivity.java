// Stand-in for Google Mobile Ads' AdActivity, the screen full-screen ads show in. No ad is served
// in this build, so nothing starts it; the ad code only names it (to keep app-open ads off it).
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
