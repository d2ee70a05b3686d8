package giftmodel;

/**
 * One promoted app of the gift list (remote config "gift_list"), read by gson. The package name
 * is the item's key: a tap stores it, so the "new" badge goes once the user has opened the app's
 * store page.
 */
public final class GameInfo {
    private String packageName;
    private String title;
    private String description;
    private String iconUrl;

    public final String getPackageName() {
        return packageName;
    }

    public final String getTitle() {
        return title;
    }

    public final String getName() {
        return title;
    }

    public final String getDescription() {
        return description;
    }

    public final String getIconUrl() {
        return iconUrl;
    }
}
