package app.data;

import kotlin.jvm.internal.Intrinsics;

import java.time.Instant;

public final class InstantConverter {
    /**
     * Round trip through epoch milliseconds drops any sub-millisecond precision of the Instant.
     */
    public final long toMillis(Instant instant) {
        Intrinsics.checkNotNullParameter(instant, "instant");
        return instant.toEpochMilli();
    }

    public final Instant fromMillis(long value) {
        Instant instant = Instant.ofEpochMilli(value);
        Intrinsics.checkNotNullExpressionValue(instant, "ofEpochMilli(...)");
        return instant;
    }
}
