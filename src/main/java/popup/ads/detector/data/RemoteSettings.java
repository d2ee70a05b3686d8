/*
 * Exposes six remotely configured values through one singleton: two match counts and four feature
 * switches. Each value is a read-only delegate obtained from the inherited longConfig or
 * booleanConfig with a literal and a key string. Each getter reads its delegate with the KProperty
 * at the matching index of $$delegatedProperties. getMatchTime picks the paid or free count by the
 * caller's isPro flag, and getMatchTimeDifference gives the gap between the two.
 */
package popup.ads.detector.data;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import remoteconfig.RemoteConfigModel;

public final class RemoteSettings extends RemoteConfigModel {

   /**
    * The index order here must match the indices the getters and the static block use, 0 to 5; a
    * shifted entry would pair a delegate with another property.
    */
   static final KProperty[] $$delegatedProperties = new KProperty[]{
           Reflection.property1(new PropertyReference1Impl(RemoteSettings.class, "freeMaxMatchTime", "getFreeMaxMatchTime()J", 0)),
           Reflection.property1(new PropertyReference1Impl(RemoteSettings.class, "paidMaxMatchTime", "getPaidMaxMatchTime()J", 0)),
           Reflection.property1(new PropertyReference1Impl(RemoteSettings.class, "isCloudFunctionEnabled", "isCloudFunctionEnabled()Z", 0)),
           Reflection.property1(new PropertyReference1Impl(RemoteSettings.class, "isNoRecordScan", "isNoRecordScan()Z", 0)),
           Reflection.property1(new PropertyReference1Impl(RemoteSettings.class, "isAhaRatingEnabled", "isAhaRatingEnabled()Z", 0)),
           Reflection.property1(new PropertyReference1Impl(RemoteSettings.class, "isNewRemoveAdsButton", "isNewRemoveAdsButton()Z", 0))
   };

   /**
    * INSTANCE is declared before the static block, so it already exists when the block calls
    * longConfig and booleanConfig on it.
    */
   public static final RemoteSettings INSTANCE = new RemoteSettings();

   private static final ReadOnlyProperty freeMaxMatchCount;
   private static final ReadOnlyProperty paidMaxMatchCount;
   private static final ReadOnlyProperty cloudFunctionEnabled;
   private static final ReadOnlyProperty noRecordScan;
   private static final ReadOnlyProperty ahaRatingEnabled;
   private static final ReadOnlyProperty newRemoveAdsButton;

   private RemoteSettings() {
      super();
   }

   private final long getFreeMaxMatchTime() {
      return ((Number)freeMaxMatchCount.getValue(this, $$delegatedProperties[0])).longValue();
   }

   private final long getPaidMaxMatchTime() {
      return ((Number)paidMaxMatchCount.getValue(this, $$delegatedProperties[1])).longValue();
   }

   /**
    * If the delegates return 2 and 5, the literals paired with the keys in the static block, a pro
    * user gets 5 and a free user gets 2.
    */
   public final long getMatchTime(boolean isPro) {
      return isPro ? this.getPaidMaxMatchTime() : this.getFreeMaxMatchTime();
   }

   /**
    * Paid minus free: with 2 and 5 this is 3, and it turns negative if the free value exceeds the
    * paid one.
    */
   public final long getMatchTimeDifference() {
      return this.getPaidMaxMatchTime() - this.getFreeMaxMatchTime();
   }

   public final boolean isAhaRatingEnabled() {
      return (Boolean)ahaRatingEnabled.getValue(this, $$delegatedProperties[4]);
   }

   public final boolean isCloudFunctionEnabled() {
      return (Boolean)cloudFunctionEnabled.getValue(this, $$delegatedProperties[2]);
   }

   public final boolean isNewRemoveAdsButton() {
      return (Boolean)newRemoveAdsButton.getValue(this, $$delegatedProperties[5]);
   }

   public final boolean isNoRecordScan() {
      return (Boolean)noRecordScan.getValue(this, $$delegatedProperties[3]);
   }

   static {
      freeMaxMatchCount = INSTANCE.longConfig(2L, "free_max_match_count").provideDelegate(INSTANCE, $$delegatedProperties[0]);
      paidMaxMatchCount = INSTANCE.longConfig(5L, "paid_max_match_count").provideDelegate(INSTANCE, $$delegatedProperties[1]);
      cloudFunctionEnabled = INSTANCE.booleanConfig(true, "enable_cloud_function").provideDelegate(INSTANCE, $$delegatedProperties[2]);
      noRecordScan = INSTANCE.booleanConfig(false, "no_record_scan").provideDelegate(INSTANCE, $$delegatedProperties[3]);
      ahaRatingEnabled = INSTANCE.booleanConfig(false, "aha_rating").provideDelegate(INSTANCE, $$delegatedProperties[4]);
      newRemoveAdsButton = INSTANCE.booleanConfig(false, "new_remove_ads_button").provideDelegate(INSTANCE, $$delegatedProperties[5]);
   }
}
