/*
 * Loads images for a local path on a background thread, looking first in an in-memory map of soft
 * references, then in a file on disk, and downloading the file from a URL only when it cannot be
 * decoded. loadBitmap starts a BitmapLoadTask. Its doInBackground runs the lookup chain in
 * loadInBackground, and its onPostExecute hands the bitmap, which may be null, to the callback
 * once. The map is static and shared by every task, and it is keyed by the file path rather than
 * the URL.
 */
package app.gift;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class BitmapCache {
    
    /**
     * Maps a local file path to a SoftReference to its decoded Bitmap, so the garbage collector
     * may clear entries under memory pressure; a cleared entry is removed and reloaded on the next
     * request.
     */
    private static Map cache;

    public static final BitmapCache instance;

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private BitmapCache() {
    }

    static {
        
        BitmapCache bitmapCache = new BitmapCache();
        instance = bitmapCache;
        // Each call on the map is synchronized, since tasks run concurrently on pool threads.
        cache = Collections.synchronizedMap(new HashMap());
    }

    public final Map getCache() {
        return cache;
    }

    public final void loadBitmap(String url, String path, BitmapCallback bitmapCallback) {
        // Each call builds a new cached thread pool, so loads run concurrently instead of on
        // AsyncTask's default serial executor; the array holds the path first and the URL second,
        // the order loadInBackground reads.
        new BitmapLoadTask(bitmapCallback).executeOnExecutor(Executors.newCachedThreadPool(),
                new String[]{path, url});
    }

    public static final class BitmapLoadTask extends AsyncTask {
        
        private BitmapCallback listener;

        public BitmapLoadTask(BitmapCallback listener) {
            this.listener = listener;
        }

        // strArr[0] is the local file path, strArr[1] the image URL.
        protected Bitmap loadInBackground(String... strArr) {
            Bitmap bitmap = null;
            // A key that is present but holds a cleared reference falls through: the stale entry
            // is removed and the path is handled as if it were absent.
            if (instance.getCache().containsKey(strArr[0])) {
                Object obj = instance.getCache().get(strArr[0]);
                if (obj != null) {
                    bitmap = (Bitmap) ((SoftReference) obj).get();
                } else {
                    bitmap = null;
                }

                if (bitmap != null) {
                    return bitmap;
                }
                instance.getCache().remove(strArr[0]);
            }
            // Disk is tried before the network, so a file left by an earlier download is reused;
            // only a null decode triggers a download and a second decode, whether the file was
            // missing, undecodable or hit an OutOfMemoryError.
            Bitmap bitmap2 = decodeFile(strArr[0]);
            if (bitmap2 == null) {
                downloadTo(strArr[1], strArr[0]);
                bitmap2 = decodeFile(strArr[0]);
            }
            // A null result is cached too, wrapped in a SoftReference whose get returns null, so
            // the next request for this path removes it and retries.
            instance.getCache().put(strArr[0], new SoftReference(bitmap2));
            return bitmap2;
        }

        // Downloads into a ".tmp" file first and renames it once complete.
        public final void downloadTo(String url, String str2) {
            File file = new File(str2);
            try {
                // Any failure while connecting or copying is caught below and only printed, so the
                // target file stays as it was and the caller's second decode decides the result.
                URLConnection openConnection = new URL(url).openConnection();
                try (InputStream inputStream = openConnection.getInputStream();
                     FileOutputStream fileOutputStream = new FileOutputStream(str2 + ".tmp")) {
                    byte[] bArr = new byte[1024];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read != -1) {
                            fileOutputStream.write(bArr, 0, read);
                        } else {
                            fileOutputStream.close();
                            // The rename runs only after the whole stream has been copied, so the
                            // target path never holds a partly written download.
                            new File(str2 + ".tmp").renameTo(file);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public final Bitmap decodeFile(String path) {
            File file = new File(path);
            Bitmap bitmap = null;
            if (file.exists()) {
                try {
                    // Default Options decode at full size with no sampling; an OutOfMemoryError is
                    // printed and yields null instead of ending the task.
                    bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            return bitmap;
        }

        public void deliverResult(Bitmap bitmap) {
            BitmapCallback bitmapCallback = this.listener;
            if (bitmapCallback != null) {
                bitmapCallback.onBitmapLoaded(bitmap);
                // Clearing the listener makes delivery happen at most once and drops this task's
                // reference to the caller's callback.
                this.listener = null;
            }
        }

        @Override
        public Object doInBackground(Object[] objArr) {
            return loadInBackground((String[]) objArr);
        }

        @Override
        public void onPostExecute(Object obj) {
            // Runs on the main thread, so the callback may update views directly.
            deliverResult((Bitmap) obj);
        }
    }

}
