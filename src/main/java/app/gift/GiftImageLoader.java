package app.gift;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

import giftmodel.GameInfo;

/**
 * Icons of the gift list on BitmapCache. An icon's cache file is the key (a path prefix in the
 * app's cache folder) followed by the package name; it is downloaded from the icon URL once and
 * read from the file, or from memory, after that.
 */
public final class GiftImageLoader {

    public interface ImageCallback {
        void onImageLoaded(String path, Bitmap bitmap);
    }

    /**
     * Returns the icon when memory holds it. Otherwise returns null and, when a callback is given,
     * loads the icon through cacheImage and hands it to the callback.
     */
    public final Bitmap loadImage(String key, GameInfo gameInfo, ImageCallback callback) {
        Object ref = BitmapCache.instance.getCache().get(key + gameInfo.getPackageName());
        Bitmap bitmap = ref != null ? (Bitmap) ((SoftReference) ref).get() : null;
        if (bitmap == null && callback != null) {
            cacheImage(key, gameInfo, callback);
        }
        return bitmap;
    }

    /**
     * Loads the icon in the background from its cache file, first downloading it there when the
     * file is missing, and keeps it in memory. A callback gets it only when it loaded.
     */
    public final void cacheImage(String key, GameInfo gameInfo, ImageCallback callback) {
        final String path = key + gameInfo.getPackageName();
        BitmapCache.instance.loadBitmap(gameInfo.getIconUrl(), path, bitmap -> {
            if (bitmap != null && callback != null) {
                callback.onImageLoaded(path, bitmap);
            }
        });
    }
}
