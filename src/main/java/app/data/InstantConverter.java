/*
 * Converts between Instant and epoch milliseconds both ways; toMillis drops any sub-millisecond
 * part, so a round trip can lose precision.
 */
package app.data;

import java.time.Instant;

public final class InstantConverter {
    public final long toMillis(Instant instant) {
        E4.n_2.e(instant, "instant");
        return instant.toEpochMilli();
    }

    public final Instant fromMillis(long value) {
        Instant instant = Instant.ofEpochMilli(value);
        E4.n_2.d(instant, "ofEpochMilli(...)");
        return instant;
    }
}
