package app.device

import android.content.Context
import android.text.format.DateUtils
import java.time.Instant

/** Formats a past moment relative to now, e.g. "5 minutes ago", in the context's locale. */
object RelativeTimeFormatter {

    fun formatTimestamp(context: Context, instant: Instant): String {
        val time = instant.toEpochMilli()
        val now = System.currentTimeMillis()
        // Within the last week: "5 min. ago"; older: the date with the time of day.
        return if (now - time < DateUtils.WEEK_IN_MILLIS) {
            DateUtils.getRelativeTimeSpanString(
                time, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
            ).toString()
        } else {
            DateUtils.formatDateTime(
                context, time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME
            )
        }
    }
}
