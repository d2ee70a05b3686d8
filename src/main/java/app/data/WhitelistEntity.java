/*
 * Stores one whitelisted package name plus a mutable hit counter that starts at 0; identity,
 * hashing and toString depend on the package name alone.
 */
package app.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class WhitelistEntity {
    public static final Companion Companion = new Companion(null);

    /**
     * Excluded from equals and hashCode, so entries with the same package but different counts are
     * equal; WhitelistItemCallback compares this field separately to spot content changes.
     */
    private long hitCount;

    private final String packageName;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public WhitelistEntity(String packageName) {
        E4.n_2.e(packageName, "packageName");
        this.packageName = packageName;
    }

    public final long getHitCount() {
        return this.hitCount;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final void setHitCount(long hitCount) {
        this.hitCount = hitCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof WhitelistEntity) || !E4.n_2.a(this.packageName, ((WhitelistEntity) other).packageName)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.packageName.hashCode();
    }

    @Override
    public String toString() {
        String str = this.packageName;
        return "WhitelistEntity(packageName=" + str + ")";
    }
}
