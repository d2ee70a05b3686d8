/*
 * Stand-in for E4.n_2, the shrunk name under which the decompiled Java files call Kotlin's null and
 * equality checks; no registry serves that name, so each method hands on to kotlin.jvm.internal.Intrinsics.
 */
package E4;

import kotlin.jvm.internal.Intrinsics;

public final class n_2 {

    private n_2() {
    }

    public static boolean a(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void b(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }
}
