/*
 * Holds one installed app as a row for a whitelist picker. The package name, icon and label are
 * fixed at construction, and the added flag is the only field that setAdded can flip. Equality,
 * hashing and toString all cover the four fields.
 */
package app.data;

import android.graphics.drawable.Drawable;

public final class AddWhitelistEntity {
    private final Drawable appIcon;
    private final String appName;
    /**
     * This is the only mutable field, and equals and hashCode both read it, so an instance's hash
     * changes after setAdded while it sits in any hash-based collection.
     */
    private boolean isAdded;
    private final String packageName;

    public AddWhitelistEntity(String packageName, Drawable appIcon, String appName, boolean isAdded) {
        E4.n_2.e(packageName, "packageName");
        E4.n_2.e(appIcon, "appIcon");
        E4.n_2.e(appName, "appName");
        this.packageName = packageName;
        this.appIcon = appIcon;
        this.appName = appName;
        this.isAdded = isAdded;
    }

    public final Drawable getAppIcon() {
        return this.appIcon;
    }

    public final String getAppName() {
        return this.appName;
    }

    public final String getPackageName() {
        return this.packageName;
    }

    public final boolean isAdded() {
        return this.isAdded;
    }

    public final void setAdded(boolean added) {
        this.isAdded = added;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AddWhitelistEntity)) {
            return false;
        }
        AddWhitelistEntity addWhitelistEntity = (AddWhitelistEntity) other;
        return E4.n_2.a(this.packageName, addWhitelistEntity.packageName) && E4.n_2.a(this.appIcon, addWhitelistEntity.appIcon) && E4.n_2.a(this.appName, addWhitelistEntity.appName) && this.isAdded == addWhitelistEntity.isAdded;
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes with multiplier 31 in the order packageName, appIcon,
        // appName, isAdded, the same fields that equals compares.
        return (((((this.packageName.hashCode() * 31) + this.appIcon.hashCode()) * 31) + this.appName.hashCode()) * 31) + Boolean.hashCode(this.isAdded);
    }

    @Override
    public String toString() {
        String str = this.packageName;
        Drawable drawable = this.appIcon;
        String str2 = this.appName;
        boolean added = this.isAdded;
        return "AddWhitelistEntity(packageName=" + str + ", appIcon=" + drawable + ", appName=" + str2 + ", isAdded=" + added + ")";
    }
}
