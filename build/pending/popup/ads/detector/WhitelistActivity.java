// TEMPORARY compile placeholder (issue6) for popup.ads.detector.WhitelistActivity: compiled only
// while src/main/java/popup/ads/detector/WhitelistActivity.java is on build/excluded.txt (issue8).
// It holds the static start(Context) MainActivity.kt calls (Kotlin cannot reach the field Companion,
// which the nested class of the same name hides). Delete it once WhitelistActivity builds.
package popup.ads.detector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public final class WhitelistActivity extends Activity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, WhitelistActivity.class));
    }
}
