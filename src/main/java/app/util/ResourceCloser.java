/*
 * Closes a possibly null AutoCloseable for code that may already be failing, so a close error
 * never hides the earlier one.
 */
package app.util;

import app.compat.AutoCloseableHelper;
import app.errors.ErrorUtils;

public abstract class ResourceCloser {
    public static final void closeSuppressed(AutoCloseable autoCloseable, Throwable cause) {
        if (autoCloseable != null) {
            // With no cause, a close failure propagates to the caller; with a cause, it is caught
            // and handed to ErrorUtils.addSuppressed along with that cause.
            if (cause == null) {
                AutoCloseableHelper.close(autoCloseable);
                return;
            }
            try {
                AutoCloseableHelper.close(autoCloseable);
            } catch (Throwable closeException) {
                ErrorUtils.addSuppressed(cause, closeException);
            }
        }
    }
}
