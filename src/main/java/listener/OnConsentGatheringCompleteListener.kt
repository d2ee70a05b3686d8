package listener

import com.google.android.ump.FormError

/**
 * Told once consent gathering has ended; [error] is null when it went through.
 */
fun interface OnConsentGatheringCompleteListener {
    fun onConsentGatheringComplete(error: FormError?)
}
