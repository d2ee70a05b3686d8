/*
 * Represents one recorded event for an app package: the package name, the moment it happened and a
 * cleared flag, all fixed at construction. It also carries a rowId that starts at 0 and is set
 * afterwards through setRowId. formatTime hands the instant to RelativeTimeFormatter to get
 * display text for a given context.
 */
package app.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

import app.device.RelativeTimeFormatter;

import android.content.Context;

import java.time.Instant;

public final class RecordEntity {
    public static final Companion Companion = new Companion(null);

    /**
     * Left out of equals, hashCode and toString, so two records that differ only in rowId compare
     * equal.
     */
    private long rowId;

    private final Instant instantTime;

    private final boolean isCleared;

    private final String packageName;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public RecordEntity(String packageName, Instant instantTime, boolean isCleared) {
        E4.n_2.e(packageName, "packageName");
        E4.n_2.e(instantTime, "instantTime");
        this.packageName = packageName;
        this.instantTime = instantTime;
        this.isCleared = isCleared;
    }

    public final String formatTime(Context context) {
        E4.n_2.e(context, "context");
        return RelativeTimeFormatter.INSTANCE.formatTimestamp(context, this.instantTime);
    }

    public final long getRowId() {
        return this.rowId;
    }

    public final Instant getInstantTime() {
        return this.instantTime;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isCleared() {
        return this.isCleared;
    }

    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof RecordEntity)) {
            return false;
        }
        RecordEntity recordEntity = (RecordEntity) other;
        return E4.n_2.a(this.packageName, recordEntity.packageName) && E4.n_2.a(this.instantTime, recordEntity.instantTime) && this.isCleared == recordEntity.isCleared;
    }

    @Override
    public int hashCode() {
        // Combines the package, instant and cleared hashes with multiplier 31, the same three
        // fields that equals uses.
        return (((this.packageName.hashCode() * 31) + this.instantTime.hashCode()) * 31) + Boolean.hashCode(this.isCleared);
    }

    @Override
    public String toString() {
        String str = this.packageName;
        Instant instant = this.instantTime;
        boolean cleared = this.isCleared;
        return "RecordEntity(packageName=" + str + ", instantTime=" + instant + ", isCleared=" + cleared + ")";
    }

    public RecordEntity(String packageName, Instant instantTime, boolean isCleared, int mask, DefaultConstructorMarker marker) {
        // Bit 4 of mask forces isCleared to false whatever value is passed;
        // RecordRepository.addRecord passes 4, so new records start uncleared.
        this(packageName, instantTime, (mask & 4) != 0 ? false : isCleared);
    }
}
