package giftmodel;

import java.util.ArrayList;

/**
 * The promoted apps in the order the remote config lists them.
 */
public final class GiftList extends ArrayList<GameInfo> {
}
