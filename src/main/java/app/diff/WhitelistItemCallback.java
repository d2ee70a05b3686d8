/*
 * Tells DiffUtil how to compare WhitelistEntity rows, with its two overrides forwarding to
 * sameItem and sameContent.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import app.data.WhitelistEntity;

public final class WhitelistItemCallback extends DiffUtil.ItemCallback<WhitelistEntity> {
    @Override
    public boolean areItemsTheSame(WhitelistEntity obj, WhitelistEntity obj2) {
        return sameItem((WhitelistEntity) obj, (WhitelistEntity) obj2);
    }

    @Override
    public boolean areContentsTheSame(WhitelistEntity obj, WhitelistEntity obj2) {
        return sameContent((WhitelistEntity) obj, (WhitelistEntity) obj2);
    }

    public boolean sameItem(WhitelistEntity oldItem, WhitelistEntity newItem) {
        E4.n_2.e(oldItem, "oldItem");
        E4.n_2.e(newItem, "newItem");
        // WhitelistEntity.equals checks only the package name, so this is an identity test by
        // package.
        return E4.n_2.a(oldItem, newItem);
    }

    public boolean sameContent(WhitelistEntity oldItem, WhitelistEntity newItem) {
        E4.n_2.e(oldItem, "oldItem");
        E4.n_2.e(newItem, "newItem");
        // A changed hit count, such as 3 to 4, marks the row's content as changed.
        return oldItem.getHitCount() == newItem.getHitCount();
    }
}
