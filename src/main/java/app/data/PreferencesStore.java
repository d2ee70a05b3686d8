/*
 * Keeps app settings and a daily match counter in the SharedPreferences file named app_settings,
 * reached through one process-wide instance. Callers get it with getInstance(Context): the first
 * call builds it from that context, and later calls reuse it and ignore their context. Each getter
 * reads one key with a fixed default, and each setter writes one key through its own editor. The
 * counter pairs TOTAL_MATCH_COUNT with LAST_MATCH_DATE, stored as an epoch day, and
 * resetMatchCountIfNewDay compares the two.
 */
package app.data;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.content.Context;
import android.content.SharedPreferences;

import java.time.LocalDate;

public final class PreferencesStore {
    public static final Companion Companion = new Companion(null);
    /**
     * Volatile, so a thread that sees a non-null value on the unlocked first check also sees the
     * fully built store.
     */
    private static volatile PreferencesStore instance;
    private final SharedPreferences preferences;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        private final SharedPreferences getPreferences(Context context) {
            // Mode 0 is Context.MODE_PRIVATE, so the file is private to the app.
            SharedPreferences sharedPreferences = context.getSharedPreferences("app_settings", 0);
            E4.n_2.d(sharedPreferences, "getSharedPreferences(...)");
            return sharedPreferences;
        }

        public final PreferencesStore getInstance(Context context) {
            E4.n_2.e(context, "context");
            PreferencesStore instance = PreferencesStore.getInstance();
            if (instance == null) {
                // Double-checked creation of the shared instance
                synchronized (this) {
                    // Read again under the lock because another thread may have created the store
                    // between the unlocked read and entering synchronized; without this, two
                    // threads that both saw null would each build one.
                    instance = PreferencesStore.getInstance();
                    if (instance == null) {
                        instance = new PreferencesStore(PreferencesStore.Companion.getPreferences(context), null);
                        PreferencesStore.setInstance(instance);
                    }
                }
            }
            return instance;
        }
    }

    /**
     * Returns the cached instance, or null before the first getInstance(Context) call; unlike the
     * context overload, it never creates one.
     */
    public static final PreferencesStore getInstance() {
        return instance;
    }

    public static final PreferencesStore getInstance(Context context) {
        return Companion.getInstance(context);
    }

    /**
     * Replaces the cached instance without taking the lock, so it can overwrite a store built by
     * getInstance(Context).
     */
    public static final void setInstance(PreferencesStore preferencesStore) {
        instance = preferencesStore;
    }

    public final boolean canAskNotificationPermission() {
        return this.preferences.getBoolean("CAN_ASK_NOTIFICATION_PERMISSION", true);
    }

    public final String getCurrentLanguage() {
        String string = this.preferences.getString("CURRENT_LANGUAGE", "");
        // getString may return null, so null becomes an empty string and callers never receive
        // null.
        return string == null ? "" : string;
    }

    public final long getLastMatchDate() {
        return this.preferences.getLong("LAST_MATCH_DATE", 0L);
    }

    public final long getTotalMatchCount() {
        return this.preferences.getLong("TOTAL_MATCH_COUNT", 0L);
    }

    public final boolean isAdsRemoved() {
        return this.preferences.getBoolean("IS_ADS_REMOVED", false);
    }

    public final boolean isDarkMode() {
        return this.preferences.getBoolean("DARK_MODE", false);
    }

    public final boolean isHoverMenuEnabled() {
        return this.preferences.getBoolean("IS_HOVER_MENU_ENABLED", true);
    }

    public final boolean isOnBoarded() {
        return this.preferences.getBoolean("IS_ON_BOARDED", false);
    }

    public final void resetMatchCountIfNewDay() {
        // Compares today's epoch day with the stored one, so a stored 100 and a today of 101 zero
        // the count. The stored date is not updated here, so setLastMatchDate has to be called
        // separately. With no stored date, the default 0 makes any real day count as new.
        if (LocalDate.now().toEpochDay() > getLastMatchDate()) {
            setTotalMatchCount(true);
        }
    }

    public final void setAdsRemoved(boolean removed) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putBoolean("IS_ADS_REMOVED", removed);
        editorEdit.apply();
    }

    public final void setCurrentLanguage(String language) {
        E4.n_2.e(language, "language");
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putString("CURRENT_LANGUAGE", language);
        // Uses commit, which writes synchronously, unlike the apply calls in the other setters;
        // its boolean result is ignored.
        editorEdit.commit();
    }

    public final void setDarkMode(boolean enabled) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putBoolean("DARK_MODE", enabled);
        editorEdit.apply();
    }

    public final void setHoverMenuEnabled(boolean enabled) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putBoolean("IS_HOVER_MENU_ENABLED", enabled);
        editorEdit.apply();
    }

    public final void setLastMatchDate(LocalDate date) {
        E4.n_2.e(date, "date");
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putLong("LAST_MATCH_DATE", date.toEpochDay());
        editorEdit.apply();
    }

    public final void disableNotificationPermissionAsk() {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putBoolean("CAN_ASK_NOTIFICATION_PERMISSION", false);
        editorEdit.apply();
    }

    public final void setOnBoarded() {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        editorEdit.putBoolean("IS_ON_BOARDED", true);
        editorEdit.apply();
    }

    // Resets the count to 0 when reset is true, otherwise increments it
    public final void setTotalMatchCount(boolean reset) {
        SharedPreferences.Editor editorEdit = this.preferences.edit();
        // Reads the current value before writing, so a stored 4 becomes 5; passing reset as true
        // writes 0 whatever the stored value.
        editorEdit.putLong("TOTAL_MATCH_COUNT", reset ? 0L : getTotalMatchCount() + 1);
        editorEdit.apply();
    }

    public PreferencesStore(SharedPreferences sharedPreferences, DefaultConstructorMarker marker) {
        this(sharedPreferences);
    }

    /**
     * Bit 1 of mask selects the default reset=false, so a call with mask 1 increments the count;
     * the last argument is ignored.
     */
    public static void setTotalMatchCount$default(PreferencesStore preferencesStore, boolean reset, int mask, Object unused) {
        if ((mask & 1) != 0) {
            reset = false;
        }
        preferencesStore.setTotalMatchCount(reset);
    }

    private PreferencesStore(SharedPreferences sharedPreferences) {
        this.preferences = sharedPreferences;
    }
}
