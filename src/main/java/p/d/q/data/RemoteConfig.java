/*
 * Singleton that exposes two remote-configured values, a gift list and an ad configuration. Each
 * comes from a RemoteConfigDelegate given a Gson type, a default value and a key, "gift_list" or
 * "ad_config". The delegates are created once in static setup, and the getters read through them
 * on every call.
 */
package p.d.q.data;

import adconfig.AdConfigs;
import adconfig.DefaultAdConfigs;

import com.google.gson.reflect.TypeToken;

import giftmodel.GiftList;

import java.lang.reflect.Type;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import remotedelegate.RemoteConfigDelegate;

import remoteconfig.RemoteConfigModel;

public final class RemoteConfig extends RemoteConfigModel {
    static final KProperty[] delegatedProperties;
    public static final RemoteConfig INSTANCE;
    private static final ReadOnlyProperty giftListDelegate;
    private static final ReadOnlyProperty adConfigDelegate;

    static {
        // Index 0 is the gift list and index 1 the ad config. The getters rely on this order.
        KProperty[] properties = new KProperty[]{Reflection.property1(new PropertyReference1Impl(RemoteConfig.class, "giftList", "getGiftList()Lp/d/q/gift/GiftList;", 0)), Reflection.property1(new PropertyReference1Impl(RemoteConfig.class, "adConfig", "getAdConfig()Lp/d/q/data/AdConfigs;", 0))};
        delegatedProperties = properties;
        INSTANCE = new RemoteConfig();
        GiftList defaultGiftList = new GiftList();
        // The anonymous TypeToken subclass captures the full type so that Gson can turn the remote
        // value into a GiftList.
        Type giftListType = new TypeToken<GiftList>() {
        }.getType();
        Intrinsics.checkNotNullExpressionValue(giftListType, "getType(...)");
        giftListDelegate = new RemoteConfigDelegate(giftListType, defaultGiftList, "gift_list").provideDelegate(INSTANCE, properties[0]);
        // Default ad config is built at class load from this model's context, so that context must
        // be available on first use.
        AdConfigs defaultAdConfig = DefaultAdConfigs.create(INSTANCE.getContext());
        Type adConfigType = new TypeToken<AdConfigs>() {
        }.getType();
        Intrinsics.checkNotNullExpressionValue(adConfigType, "getType(...)");
        adConfigDelegate = new RemoteConfigDelegate(adConfigType, defaultAdConfig, "ad_config").provideDelegate(INSTANCE, properties[1]);
    }

    private RemoteConfig() {
        super();
    }

    /**
     * Every call reads through the "gift_list" delegate.
     */
    public final GiftList getGiftList() {
        return (GiftList) giftListDelegate.getValue(this, delegatedProperties[0]);
    }

    /**
     * Reads through the "ad_config" delegate on every call; the DefaultAdConfigs result is the
     * default given to that delegate.
     */
    public final AdConfigs getAdConfig() {
        return (AdConfigs) adConfigDelegate.getValue(this, delegatedProperties[1]);
    }
}
