// Stand-in for UMP's FormError: handed to a form's listener, in place of null, when the form could
// not be shown.
package com.google.android.ump;

public final class FormError {
}
