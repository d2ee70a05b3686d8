/*
 * Binds a GiftList to RecyclerView rows that show a game's icon, title, scrolling description and
 * an optional badge, and forwards taps on a row or its button to one registered listener with the
 * row's adapter position. Icons are loaded through BitmapCache under a path built from the ad unit
 * key plus the package name. Each row's image view is tagged with the package it currently shows,
 * so a callback arriving after the row was rebound is ignored. setGifts swaps the whole list and
 * redraws every row.
 */
package app.gift;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import p.d.q.AdManager;

import giftlib.DrawableIds;
import giftlib.LayoutIds;
import giftlib.ResId;

import giftmodel.GameInfo;
import giftmodel.GiftList;

public final class GiftAdapter extends RecyclerView.Adapter {

    /**
     * Looks up its six views once at creation and registers itself as the click handler for both
     * the container and the action button, so either tap reports the same position.
     */
    public final class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private AppCompatButton actionButton;
        private AppCompatImageView badgeView;
        private RelativeLayout itemContainer;
        private AppCompatImageView imageView;
        private TextView subtitleView;
        private TextView titleView;

        public GiftViewHolder(View view) {
            super(view);
            View findViewById = view.findViewById(ResId.itemContainer);
            this.itemContainer = (RelativeLayout) findViewById;
            View findViewById2 = view.findViewById(ResId.icon);
            this.imageView = (AppCompatImageView) findViewById2;
            View findViewById3 = view.findViewById(ResId.badge);
            this.badgeView = (AppCompatImageView) findViewById3;
            View findViewById4 = view.findViewById(ResId.actionButton);
            this.actionButton = (AppCompatButton) findViewById4;
            View findViewById5 = view.findViewById(ResId.title);
            this.titleView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(ResId.subtitle);
            View view2 = findViewById6;
            this.subtitleView = (TextView) view2;
            this.itemContainer.setOnClickListener(this);
            this.actionButton.setOnClickListener(this);
        }

        public final TextView getSubtitleView() {
            return this.subtitleView;
        }

        public final AppCompatImageView getImageView() {
            return this.imageView;
        }

        public final AppCompatImageView getBadgeView() {
            return this.badgeView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }

        @Override
        public void onClick(View view) {
            // The listener is read at tap time, so one set after rows were created still receives
            // clicks; with none set, the tap is ignored.
            OnGiftClickListener itemClickListener = GiftAdapter.this.getItemClickListener();
            if(itemClickListener != null) {
                OnGiftClickListener itemClickListener2 = GiftAdapter.this.getItemClickListener();
                // getBindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed or rebound; the listener receives that value as it is.
                itemClickListener2.onItemClick(view,getBindingAdapterPosition());
            }
        }

    }

    public interface OnGiftClickListener {
        void onItemClick(View view, int position);
    }

    private OnGiftClickListener itemClickListener;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setGifts is first called.
     */
    private GiftList gifts = new GiftList();

    private static final void bindBitmap(
            GiftViewHolder giftItemViewHolder,
            Bitmap bitmap) {
        // A null bitmap, from a failed decode or download, leaves the placeholder icon in place.
        if (bitmap != null) {
            giftItemViewHolder.getImageView().setImageBitmap(bitmap);
        }
    }

    public final GameInfo getGift(int i) {
        Object obj = this.gifts.get(i);
        return (GameInfo) obj;
    }

    public final OnGiftClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    public void bindGiftItem(
            GiftViewHolder giftItemViewHolder,
            int i) {
        GameInfo gift = getGift(i);
        if (gift != null) {
            giftItemViewHolder.getTitleView().setText(gift.getTitle());
            giftItemViewHolder.getSubtitleView().setText(gift.getDescription());
            // setSelected(true) is what lets a TextView with marquee ellipsizing scroll its text.
            giftItemViewHolder.getSubtitleView().setSelected(true);
            // Only the first five items can show the badge
            if (i >= 5) {
                // 8 is View.GONE, so the badge takes no space; 0 below is View.VISIBLE. For
                // example, position 4 can show a badge and position 5 never does.
                giftItemViewHolder.getBadgeView().setVisibility(8);
            } else {
                // Within the first five rows, the badge shows only while AdManager.isKeyNotStored
                // returns true for the game's package name.
                giftItemViewHolder.getBadgeView().setVisibility(
                        AdManager.instance.isKeyNotStored(gift.getPackageName()) ? 0 :
                                8);
            }
            // The cache path is the ad unit key followed by the package name. Each package
            // therefore keeps one icon file per key and downloads only when that file is missing
            // or unreadable.
            // The row shows the default icon until this game's icon loads, and is tagged with the
            // game it now shows, so a late load for a game it showed before is dropped.
            giftItemViewHolder.getImageView().setImageResource(DrawableIds.ic_launcher_gift_icon);
            giftItemViewHolder.getImageView().setTag(gift.getPackageName());
            // The lambda captures the gift and the holder rather than the position, so its check
            // still refers to the right game even if the list is replaced before the load
            // finishes. For example, key "k1" and package "a.b" give the path "k1a.b".
            BitmapCache.instance.loadBitmap(gift.getIconUrl(),
                    AdManager.instance.getAdUnitKey() + gift.getPackageName(),
                    bitmap -> {
                        if (gift.getPackageName().equals(giftItemViewHolder.getImageView().getTag())) {
                            GiftAdapter.bindBitmap(giftItemViewHolder, bitmap);
                        }
                    });
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(LayoutIds.itemGift, viewGroup, false);
        return new GiftViewHolder(inflate);
    }

    public final void setOnItemClickListener(OnGiftClickListener e) {
        this.itemClickListener = e;
    }

    public final void setGifts(GiftList list) {
        this.gifts = list;
        // notifyDataSetChanged rebinds every visible row, which starts a fresh icon load for each
        // of them.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.gifts.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        bindGiftItem((GiftViewHolder) holder, i);
    }
}
