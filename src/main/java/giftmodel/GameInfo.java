package giftmodel;

/**
 * One promoted app of the gift list; its package name is its key.
 */
public final class GameInfo {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
