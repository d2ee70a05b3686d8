// TEMPORARY compile placeholder (issue6) for popup.ads.detector.ScanActivity: compiled only while
// src/main/java/popup/ads/detector/ScanActivity.kt is on build/excluded.txt (issue9). It holds the
// starter MainActivity calls, as ScanActivity.kt has it. Delete it once ScanActivity builds.
package popup.ads.detector

import android.app.Activity
import android.content.Context
import android.content.Intent

class ScanActivity : Activity() {

    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ScanActivity::class.java)
            context.startActivity(intent)
        }
    }
}
