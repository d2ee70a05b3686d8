// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics). The real service needs
// a Firebase project and the configuration its Gradle plugin generates, which this build has not.
// This stand-in keeps what it is given in the device log (logcat) and sends nothing anywhere.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /** A breadcrumb line that would go with the next crash report. */
    public void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    /** A non-fatal exception. */
    public void recordException(Throwable throwable) {
        if (throwable != null) {
            Log.w(TAG, "non-fatal exception", throwable);
        }
    }
}
