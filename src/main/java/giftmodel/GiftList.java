package giftmodel;

import java.util.ArrayList;

/**
 * The promoted apps of remote config "gift_list", in the order they show.
 */
public final class GiftList extends ArrayList<GameInfo> {
}
