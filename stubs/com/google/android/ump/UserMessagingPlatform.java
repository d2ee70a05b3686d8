// Stand-in for UMP's UserMessagingPlatform. Its consent form is a plain dialog asking whether ads
// may be personalised; either answer counts as consent obtained (as with UMP, where answering the
// form is what is recorded), and closing it reports back to the listener.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public final class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    /** Shows the form only while consent is required; otherwise reports back at once. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        if (information.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, information, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    /** Lets the user see and change the answer at any time. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (activity.isFinishing()) {
            // no form over a finishing activity
            listener.onConsentFormDismissed(new FormError());
            return;
        }
        showForm(activity, getConsentInformation(activity), listener);
    }

    private static void showForm(Activity activity, ConsentInformation information, ConsentForm.OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May ads in this app be chosen from your use of it?")
                .setPositiveButton("Consent", (dialog, which) -> information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED))
                .setNegativeButton("Do not consent", (dialog, which) -> information.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED))
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
