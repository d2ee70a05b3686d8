/*
 * Kotpref-backed singleton that stores these flags in the "rapidev" preferences file: ad removal,
 * purchase state, a gift icon index, the time of the last app-open ad and a daily show count for
 * app-open ads. Static setup builds one property reference per value and binds each Kotpref
 * delegate to the matching array slot. Every accessor passes that same index back to its delegate.
 * getDailyShowCountToday resets the daily counter lazily when it is read, based on the stored
 * last-show time.
 */
package p.d.q.data;

import com.chibatching.kotpref.KotprefModel;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class LocalConfig extends KotprefModel {

    /**
     * Slot order 0 to 4 is shared by the reference array and every getter and setter, so
     * reordering one without the others would pair a delegate with the wrong property.
     */
    static final KProperty[] delegatedProperties;
    public static final LocalConfig INSTANCE;
    private static final String prefsName;
    private static final ReadWriteProperty removeAdsPref;
    private static final ReadWriteProperty giftIconIndexPref;
    private static final ReadWriteProperty purchasedPref;
    private static final ReadWriteProperty appOpenAdsLastShowTimePref;
    private static final ReadWriteProperty appOpenAdsCurrentDailyShowCountPref;
    /**
     * Computed once at class load, so later changes to the removal or purchase flags do not change
     * it until the process restarts.
     */
    private static final boolean adsEnabledByDefault;

    static {
        KProperty[] properties = new KProperty[5];
        properties[0] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "isRemoveAds", "isRemoveAds()Z", 0));
        properties[1] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "giftIconIndex", "getGiftIconIndex()I", 0));
        properties[2] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "isPurchased", "isPurchased()Z", 0));
        properties[3] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "appOpenAdsLastShowTime", "getAppOpenAdsLastShowTime()J", 0));
        properties[4] = Reflection.mutableProperty1(new MutablePropertyReference1Impl(LocalConfig.class, "_appOpenAdsCurrentDailyShowCount", "get_appOpenAdsCurrentDailyShowCount()J", 0));
        delegatedProperties = properties;
        INSTANCE = new LocalConfig();
        prefsName = "rapidev";
        removeAdsPref = INSTANCE.booleanPref(false, "IS_ADS_REMOVED", false).provideDelegate(INSTANCE, delegatedProperties[0]);
        giftIconIndexPref = INSTANCE.intPref(0, "GIFT_ICON_INDEX", false).provideDelegate(INSTANCE, delegatedProperties[1]);
        purchasedPref = INSTANCE.booleanPref(false, "IS_PURCHASED", false).provideDelegate(INSTANCE, delegatedProperties[2]);
        appOpenAdsLastShowTimePref = INSTANCE.longPref(0L, "APP_OPEN_ADS_LAST_SHOW_TIME", false).provideDelegate(INSTANCE, delegatedProperties[3]);
        appOpenAdsCurrentDailyShowCountPref = INSTANCE.longPref(0L, "APP_OPEN_ADS_CURRENT_DAILY_SHOW_COUNT", false).provideDelegate(INSTANCE, delegatedProperties[4]);
        // Depends on removeAdsPref and purchasedPref already being assigned above. Moving this
        // line earlier would read null delegates.
        adsEnabledByDefault = !INSTANCE.isRemoveAds() && !INSTANCE.isPurchased();
    }

    private LocalConfig() {
        super();
    }

    private final void set_appOpenAdsCurrentDailyShowCount(long value) {
        appOpenAdsCurrentDailyShowCountPref.setValue(this, delegatedProperties[4], value);
    }

    private final long get_appOpenAdsCurrentDailyShowCount() {
        return ((Number) appOpenAdsCurrentDailyShowCountPref.getValue(this, delegatedProperties[4])).longValue();
    }

    public final void setAppOpenAdsLastShowTime(long value) {
        appOpenAdsLastShowTimePref.setValue(this, delegatedProperties[3], value);
    }

    @Override
    public String getKotprefName() {
        return prefsName;
    }

    /**
     * Looks at raw preference keys in the "rapidev" file, including keys written through putString
     * and not only the delegated properties.
     */
    public final boolean containsKey(String key) {
        return getPreferences().contains(key);
    }

    /**
     * Example: with the default last-show time of 0, the difference is at least 86,400,000 ms, so
     * 0 is stored and returned. If the last show was one hour ago, the stored count is returned
     * unchanged. A reset does not move the last-show time.
     */
    public final long getDailyShowCountToday() {
        long dailyCount = this.get_appOpenAdsCurrentDailyShowCount();
        long timeDifference = System.currentTimeMillis() - getAppOpenAdsLastShowTime();
        // the count starts over once a day has passed since the last show
        if (timeDifference >= 86400000L) {
            dailyCount = 0L;
            this.set_appOpenAdsCurrentDailyShowCount(0L);
        }
        return dailyCount;
    }

    public final long getAppOpenAdsLastShowTime() {
        return ((Number) appOpenAdsLastShowTimePref.getValue(this, delegatedProperties[3])).longValue();
    }

    public final boolean isAdsEnabledByDefault() {
        return adsEnabledByDefault;
    }

    public final boolean isPurchased() {
        return (Boolean) purchasedPref.getValue(this, delegatedProperties[2]);
    }

    public final boolean isRemoveAds() {
        return (Boolean) removeAdsPref.getValue(this, delegatedProperties[0]);
    }

    public final void putString(String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Changes only the counter; callers must update the last-show time separately for the daily
     * reset to track it.
     */
    public final void setDailyShowCount(long value) {
        set_appOpenAdsCurrentDailyShowCount(value);
    }
}
