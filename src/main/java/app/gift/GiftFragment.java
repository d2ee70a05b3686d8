/*
 * Shows promoted games in a three-column grid and sends taps to their Play Store listings.
 * onViewCreated builds the grid and a shimmering skeleton, then fills the adapter from AdManager's
 * cached list. When that list is null or empty, it starts a LoadGiftsTask instead, and the result
 * comes back through onGiftsLoaded. A tap reaches openGameDetails through the adapter's item
 * listener. onGiftsLoaded and onDestroy read the shimmer, placeholder and adapter fields, so they
 * rely on onViewCreated having run first.
 */
package app.gift;

import E4.n_2;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.StringsKt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;

import p.d.q.AdManager;
import p.d.q.data.LocalConfig;

import giftlib.DrawableIds;
import giftlib.GiftListCallback;
import giftlib.LayoutIds;
import giftlib.ResId;

import giftmodel.GameInfo;
import giftmodel.GiftList;

import app.device.Analytics;

import com.facebook.shimmer.Shimmer;
import com.facebook.shimmer.ShimmerDrawable;

public final class GiftFragment extends Fragment implements GiftListCallback {
    public static final Companion Companion = new Companion(null);
    private GiftAdapter adapter;
    /**
     * Set only when no cached list was available; it stays null otherwise, which onDestroy checks
     * before cancelling.
     */
    private AsyncTask loadTask;
    private AppCompatImageView placeholderImage;
    private ShimmerDrawable shimmer;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Returns a fragment with an empty arguments bundle; all content is set up later in
         * onViewCreated.
         */
        public final GiftFragment newInstance(int position) {
            GiftFragment fragment = new GiftFragment();
            Bundle args = new Bundle();
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * Does nothing for a null game. The LocalConfig write and the analytics events sit outside the
     * try, so they happen even if opening the store fails.
     */
    private final void openGameDetails(GameInfo gameInfo, int position) {
        if (gameInfo != null) {
            String packageName = gameInfo.getPackageName();
            // Stores the package name as both key and value.
            LocalConfig.INSTANCE.putString(packageName, packageName);
            try {
                // The referrer value is percent-encoded so it stays one query parameter; for
                // com.example.game the link ends
                // "id=com.example.game&referrer=utm_source%3Drd_gift%26utm_medium%3Dclick_download".
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&referrer=utm_source%3Drd_gift%26utm_medium%3Dclick_download");
                // Starts from the store app's launch intent, which is null if that package isn't
                // installed. A failure anywhere in this block is printed and skips the rest of it,
                // including the row refresh.
                Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage("com.android.vending");
                n_2.b(intent);
                // Switching the action to VIEW and setting the details URI points the store at
                // this game's listing.
                Intent intent2 = intent.setAction("android.intent.action.VIEW");
                n_2.d(intent2, "setAction(...)");
                intent2.setData(uri);
                startActivity(intent2);
                GiftAdapter giftAdapter = adapter;
                n_2.b(giftAdapter);
                // Rebinding this row makes bindGame re-evaluate the status badge through
                // AdManager.isKeyNotStored.
                giftAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Context requireContext = requireContext();
            n_2.d(requireContext, "requireContext(...)");
            // Dots become underscores, so com.example.game is logged as com_example_game; a second
            // event with value total follows on each call.
            Analytics.getInstance(requireContext).logEvent("promotion", StringsKt.replace(packageName, '.', '_', false));
            Context requireContext2 = requireContext();
            n_2.d(requireContext2, "requireContext(...)");
            Analytics.getInstance(requireContext2).logEvent("promotion", "total");
        }
    }

    /**
     * Runs when LoadGiftsTask finishes: it hides the skeleton (8 is GONE), stops the shimmer and
     * replaces the adapter's list. Returning true tells LoadGiftsTask not to store the list in
     * AdManager itself.
     */
    @Override // giftlib.GiftListCallback
    public boolean onGiftsLoaded(GiftList giftList) {
        n_2.e(giftList, "arrayList");
        AppCompatImageView appCompatImageView = placeholderImage;
        n_2.b(appCompatImageView);
        appCompatImageView.setVisibility(8);
        ShimmerDrawable shimmerDrawable = shimmer;
        n_2.b(shimmerDrawable);
        shimmerDrawable.stopShimmer();
        GiftAdapter giftAdapter = adapter;
        n_2.b(giftAdapter);
        giftAdapter.setGifts(giftList);
        return true;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Inflates with the fragment's own context instead of the passed inflater. attachToRoot is
     * false because the fragment framework adds the returned view to its container.
     */
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        n_2.e(layoutInflater, "layoutInflater");
        LayoutInflater from = LayoutInflater.from(requireContext());
        int i = LayoutIds.fragmentt_gift;
        return from.inflate(i, viewGroup, false);
    }

    /**
     * Stops the shimmer if it is running and cancels a pending load with interruption. A cancelled
     * AsyncTask never calls onPostExecute, so onGiftsLoaded isn't reached after this.
     */
    public void onDestroy() {
        super.onDestroy();
        ShimmerDrawable shimmerDrawable = shimmer;
        n_2.b(shimmerDrawable);
        if (shimmerDrawable.isShimmerStarted()) {
            ShimmerDrawable shimmerDrawable2 = shimmer;
            n_2.b(shimmerDrawable2);
            shimmerDrawable2.stopShimmer();
        }
        AsyncTask asyncTask = loadTask;
        if (asyncTask != null && !asyncTask.isCancelled()) {
            AsyncTask asyncTask2 = loadTask;
            n_2.b(asyncTask2);
            asyncTask2.cancel(true);
        }
    }

    /**
     * The shimmer is created before the loading branch because that branch starts it, and the
     * adapter is attached before either branch fills it.
     */
    public void onViewCreated(View view, Bundle bundle) {
        n_2.e(view, "view");
        super.onViewCreated(view, bundle);
        View findViewById = view.findViewById(ResId.rec_gift);
        n_2.d(findViewById, "findViewById(...)");
        RecyclerView recyclerView = (RecyclerView) findViewById;
        placeholderImage = view.findViewById(ResId.giftSkeleton);
        Context requireContext = requireContext();
        Shimmer shimmerSpec = new Shimmer.ColorHighlightBuilder().setBaseColor(Color.parseColor("#EBEBEB")).build();
        ShimmerDrawable shimmerDrawable = new ShimmerDrawable();
        shimmerDrawable.setShimmer(shimmerSpec);
        shimmer = shimmerDrawable;
        AppCompatImageView appCompatImageView = placeholderImage;
        if (appCompatImageView != null) {
            appCompatImageView.setImageDrawable(shimmerDrawable);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3, 1, false));
        Context requireContext2 = requireContext();
        n_2.d(requireContext2, "requireContext(...)");
        GiftAdapter giftAdapter = new GiftAdapter(requireContext2);
        adapter = giftAdapter;
        recyclerView.setAdapter(giftAdapter);
        AdManager adManager = AdManager.instance;
        GiftList cachedAdConfigs = adManager.getCachedAdConfigs();
        // A null or empty cache leaves nothing to show, so the skeleton is made visible (0 is
        // VISIBLE) and shimmers until onGiftsLoaded hides it.
        if (cachedAdConfigs == null || cachedAdConfigs.isEmpty()) {
            AppCompatImageView appCompatImageView2 = placeholderImage;
            if (appCompatImageView2 != null) {
                appCompatImageView2.setVisibility(0);
            }
            ShimmerDrawable shimmerDrawable2 = shimmer;
            n_2.b(shimmerDrawable2);
            shimmerDrawable2.startShimmer();
            String adUnitKey = adManager.getAdUnitKey();
            LoadGiftsTask loadGiftsTask = new LoadGiftsTask(adUnitKey, this);
            this.loadTask = loadGiftsTask;
            loadGiftsTask.execute(new String[0]);
        } else {
            GiftAdapter giftAdapter2 = adapter;
            n_2.b(giftAdapter2);
            giftAdapter2.setGifts(cachedAdConfigs);
        }
        GiftAdapter giftAdapter3 = adapter;
        n_2.b(giftAdapter3);
        // Set after both branches, so taps work whether the list came from the cache or from the
        // task.
        giftAdapter3.setOnItemClickListener((gameInfo, position) -> openGameDetails(gameInfo, position));
    }

    /**
     * getItemCount reports the list size, onCreateViewHolder inflates one item view and
     * onBindViewHolder binds it through bindGame.
     */
    public static final class GiftAdapter extends RecyclerView.Adapter {
        private Context context;
        /**
         * A single list instance that setGifts clears and refills. It starts empty, so
         * getItemCount is 0 until the first setGifts.
         */
        private GiftList gifts;
        private OnItemClickListener listener;

        public interface OnItemClickListener {
            void onItemClick(GameInfo gameInfo, int position);
        }

        public GiftAdapter(Context mContext) {
            n_2.e(mContext, "mContext");
            this.context = mContext;
            this.gifts = new GiftList();
        }

        /**
         * The string argument is the icon's cache path. Only the holder's current icon view receives
         * the bitmap, and only while it is still tagged with that path (not rebound to another game).
         */
        private static final void setBitmapIntoHolder(GiftViewHolder giftViewHolder, String str, Bitmap bitmap) {
            n_2.e(str, "str");
            n_2.e(bitmap, "bitmap");
            WeakReference weakReference = new WeakReference(giftViewHolder.getIconView());
            if (weakReference.get() != null && str.equals(((ImageView) weakReference.get()).getTag())) {
                Object obj = weakReference.get();
                n_2.b(obj);
                ((ImageView) obj).setImageBitmap(bitmap);
            }
        }

        public final GameInfo getGame(int i) {
            GameInfo gameInfo = this.gifts.get(i);
            n_2.d(gameInfo, "get(...)");
            return gameInfo;
        }

        public final OnItemClickListener getListener() {
            return this.listener;
        }

        /**
         * The status badge can show only for positions 0 to 2, and there only while isKeyNotStored
         * is true; from position 3 on it is hidden. The icon is tagged before loading, so a late
         * bitmap lands only if the holder still shows this game.
         */
        public void bindGame(GiftViewHolder giftGameViewHolder, int i) {
            n_2.e(giftGameViewHolder, "giftGameViewHolder");
            final GameInfo gameInfo = this.gifts.get(i);
            n_2.d(gameInfo, "get(...)");
            if (i >= 3) {
                giftGameViewHolder.getStatusView().setVisibility(8);
            } else {
                giftGameViewHolder.getStatusView().setVisibility(AdManager.instance.isKeyNotStored(gameInfo.getPackageName()) ? 0 : 8);
            }
            GiftStats.Companion.setTextIfNotNull(giftGameViewHolder.getTitleView(), gameInfo.getName());
            GiftImageLoader giftImageLoader = new GiftImageLoader();
            final AdManager adManager = AdManager.instance;
            String adUnitKey = adManager.getAdUnitKey();
            n_2.b(adUnitKey);
            final GiftViewHolder giftViewHolder = giftGameViewHolder;
            // The tag is the ad unit key followed by the package name, so key k and
            // com.example.game give kcom.example.game; setBitmapIntoHolder compares against it.
            giftViewHolder.getIconView().setTag(adUnitKey + gameInfo.getPackageName());
            // A bitmap returned right away is shown now. Null means the fallback icon stays until
            // the callback, if it fires, sets the real one.
            Bitmap loadImage = giftImageLoader.loadImage(adUnitKey, gameInfo, (str, bitmap) -> setBitmapIntoHolder(giftViewHolder, str, bitmap));
            if (loadImage == null) {
                giftGameViewHolder.getIconView().setImageResource(DrawableIds.ic_launcher_gift_icon);
            } else {
                giftGameViewHolder.getIconView().setImageBitmap(loadImage);
            }
        }

        @Override
        public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            n_2.e(viewGroup, "viewGroup");
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View inflate = LayoutInflater.from(this.context).inflate(LayoutIds.activity_gift_games_lst, viewGroup, false);
            n_2.d(inflate, "inflate(...)");
            return new GiftViewHolder(inflate);
        }

        public final void setOnItemClickListener(OnItemClickListener itemClick) {
            this.listener = itemClick;
        }

        /**
         * A null list is ignored and the current items stay. Otherwise the whole grid is rebound,
         * since notifyDataSetChanged reports no per-item changes.
         */
        public final void setGifts(GiftList gifts) {
            if (gifts != null) {
                this.gifts.clear();
                this.gifts.addAll(gifts);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return this.gifts.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder giftGameViewHolder, int i) {
            bindGame((GiftViewHolder) giftGameViewHolder, i);
        }

        /**
         * Inner rather than static so onClick can reach the adapter's listener and list.
         */
        public final class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private ImageView iconView;
            private ImageView statusView;
            private TextView titleView;

            public GiftViewHolder(View view) {
                super(view);
                n_2.e(view, "view");
                View findViewById = view.findViewById(ResId.iv_icon_id);
                n_2.d(findViewById, "findViewById(...)");
                this.iconView = (ImageView) findViewById;
                View findViewById2 = view.findViewById(ResId.iv_status);
                n_2.d(findViewById2, "findViewById(...)");
                this.statusView = (ImageView) findViewById2;
                View findViewById3 = view.findViewById(ResId.tv_app_name);
                n_2.d(findViewById3, "findViewById(...)");
                this.titleView = (TextView) findViewById3;
                view.setOnClickListener(this);
            }

            public final ImageView getIconView() {
                return this.iconView;
            }

            public final ImageView getStatusView() {
                return this.statusView;
            }

            public final TextView getTitleView() {
                return this.titleView;
            }

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                n_2.e(view, "view");
                if (GiftAdapter.this.getListener() != null) {
                    // Reads the position at click time, so it matches the list even if the holder
                    // moved after binding.
                    int position = getBindingAdapterPosition();
                    OnItemClickListener listener = GiftAdapter.this.getListener();
                    n_2.b(listener);
                    listener.onItemClick(GiftAdapter.this.getGame(position), position);
                }
            }
        }
    }
}
