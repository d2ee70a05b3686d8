// Stand-in for UMP's ConsentForm: the callback a form gives when it closes.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /** formError is null when the form was shown and answered. */
        void onConsentFormDismissed(FormError formError);
    }
}
