// TEMPORARY compile placeholder (issue7) for popup.ads.detector.MainActivity: compiled only while
// src/main/java/popup/ads/detector/MainActivity.kt is on build/excluded.txt (issue6). It holds the
// companion starters the monitoring files call, as MainActivity.kt has them. Delete it once MainActivity builds.
package popup.ads.detector

import android.app.Activity
import android.content.Context
import android.content.Intent

class MainActivity : Activity() {

    companion object {
        fun start2(context: Context, clearTask: Boolean = false) {
            startWithOptions(context, clearTask, false)
        }

        fun startWithOptions(
            context: Context, clearTask: Boolean = false,
            showRating: Boolean = false
        ) {
            val intent = Intent(context, MainActivity::class.java)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            if (showRating) {
                intent.putExtra("showRatingDialog", true)
            }
            context.startActivity(intent)
        }
    }
}
