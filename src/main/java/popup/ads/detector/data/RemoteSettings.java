package popup.ads.detector.data;

import E4.E_2;
import E4.w_2;

import J4.i_2;

import j4.g_2;

public final class RemoteSettings extends g_2 {

   /**
    * Array order is the index each getter and the static block use: 0 free, 1 paid, 2 cloud
    * function, 3 no record scan, 4 aha rating, 5 new remove ads button. Reordering mismatches
    * them.
    */
   static final i_2[] $$delegatedProperties = new i_2[]{
           E_2.f(new w_2(RemoteSettings.class, "freeMaxMatchTime", "getFreeMaxMatchTime()J", 0)),
           E_2.f(new w_2(RemoteSettings.class, "paidMaxMatchTime", "getPaidMaxMatchTime()J", 0)),
           E_2.f(new w_2(RemoteSettings.class, "isCloudFunctionEnabled", "isCloudFunctionEnabled()Z", 0)),
           E_2.f(new w_2(RemoteSettings.class, "isNoRecordScan", "isNoRecordScan()Z", 0)),
           E_2.f(new w_2(RemoteSettings.class, "isAhaRatingEnabled", "isAhaRatingEnabled()Z", 0)),
           E_2.f(new w_2(RemoteSettings.class, "isNewRemoveAdsButton", "isNewRemoveAdsButton()Z", 0))
   };

   /**
    * Declared before the static block, so INSTANCE is set when that block runs.
    */
   public static final RemoteSettings INSTANCE = new RemoteSettings();

   private static final F4.a_2 freeMaxMatchCount;
   private static final F4.a_2 paidMaxMatchCount;
   private static final F4.a_2 cloudFunctionEnabled;
   private static final F4.a_2 noRecordScan;
   private static final F4.a_2 ahaRatingEnabled;
   private static final F4.a_2 newRemoveAdsButton;

   private RemoteSettings() {
      super(null, null, 3, null);
   }

   private final long getFreeMaxMatchTime() {
      return ((Number)freeMaxMatchCount.a(this, $$delegatedProperties[0])).longValue();
   }

   private final long getPaidMaxMatchTime() {
      return ((Number)paidMaxMatchCount.a(this, $$delegatedProperties[1])).longValue();
   }

   /**
    * Pro users get the paid limit and others get the free one.
    */
   public final long getMatchTime(boolean isPro) {
      return isPro ? this.getPaidMaxMatchTime() : this.getFreeMaxMatchTime();
   }

   /**
    * With the defaults this is 5 - 2 = 3. It goes negative if the free value ever exceeds the paid
    * one.
    */
   public final long getMatchTimeDifference() {
      return this.getPaidMaxMatchTime() - this.getFreeMaxMatchTime();
   }

   public final boolean isAhaRatingEnabled() {
      return (Boolean)ahaRatingEnabled.a(this, $$delegatedProperties[4]);
   }

   public final boolean isCloudFunctionEnabled() {
      return (Boolean)cloudFunctionEnabled.a(this, $$delegatedProperties[2]);
   }

   public final boolean isNewRemoveAdsButton() {
      return (Boolean)newRemoveAdsButton.a(this, $$delegatedProperties[5]);
   }

   public final boolean isNoRecordScan() {
      return (Boolean)noRecordScan.a(this, $$delegatedProperties[3]);
   }

   static {
      // The defaults are longs (2 and 5) because the getters read them through Number.longValue.
      freeMaxMatchCount = INSTANCE.g(2L, "free_max_match_count").g(INSTANCE, $$delegatedProperties[0]);
      paidMaxMatchCount = INSTANCE.g(5L, "paid_max_match_count").g(INSTANCE, $$delegatedProperties[1]);
      cloudFunctionEnabled = INSTANCE.b(true, "enable_cloud_function").g(INSTANCE, $$delegatedProperties[2]);
      noRecordScan = INSTANCE.b(false, "no_record_scan").g(INSTANCE, $$delegatedProperties[3]);
      ahaRatingEnabled = INSTANCE.b(false, "aha_rating").g(INSTANCE, $$delegatedProperties[4]);
      newRemoveAdsButton = INSTANCE.b(false, "new_remove_ads_button").g(INSTANCE, $$delegatedProperties[5]);
   }
}
