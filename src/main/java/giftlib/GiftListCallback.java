package giftlib;

import giftmodel.GiftList;

/**
 * Receives the gift list LoadGiftsTask loaded. Returning true means the receiver shows it, so the
 * task does not keep it in AdManager's cache.
 */
public interface GiftListCallback {
    boolean onGiftsLoaded(GiftList giftList);
}
