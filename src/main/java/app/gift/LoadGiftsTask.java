/*
 * Fetches the gift list with AdManager.getAdConfigs on a background thread and hands it to the
 * listener on the main thread in onPostExecute. The listener is held through a WeakReference, so a
 * destroyed fragment can be collected before the result arrives. After delivery, each game's image
 * is loaded and cached under gameId with no callback.
 */
package app.gift;

import E4.n_2;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import p.d.q.AdManager;

import giftlib.GiftListCallback;

import giftmodel.GiftList;

public final class LoadGiftsTask extends AsyncTask {
    private String gameId;
    private GiftImageLoader imageLoader;
    private final WeakReference<GiftListCallback> listenerRef;

    public LoadGiftsTask(String gameId, GiftListCallback listener) {
        this.gameId = gameId;
        this.imageLoader = new GiftImageLoader();
        this.listenerRef = new WeakReference<>(listener);
    }

    protected GiftList loadGifts(String... strArr) {
        n_2.e(strArr, "strArr");
        try {
            return AdManager.instance.getAdConfigs();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void deliverGifts(GiftList result) {
        if (result != null) {
            boolean loadedResult = false;
            GiftListCallback listener = this.listenerRef.get();
            if (listener != null) {
                loadedResult = listener.onGiftsLoaded(result);
            }
            // When no listener remains or it returns false, the list is saved with
            // AdManager.setAdConfigs instead.
            if (!loadedResult) {
                AdManager.instance.setAdConfigs(result);
            }
            int length = result.size();
            for (int i = 0; i < length; i++) {
                this.imageLoader.loadImage(this.gameId, result.get(i), null);
                this.imageLoader.cacheImage(this.gameId, result.get(i), null);
            }
        }
    }

    public Object doInBackground(Object[] objArr) {
        return loadGifts((String[]) objArr);
    }

    public void onPostExecute(Object obj) {
        deliverGifts((GiftList) obj);
    }
}
