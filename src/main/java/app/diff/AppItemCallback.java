/*
 * Tells DiffUtil how to compare AddWhitelistEntity rows, with the two overrides forwarding to
 * sameItem and sameContent.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import app.data.AddWhitelistEntity;

public final class AppItemCallback extends DiffUtil.ItemCallback<AddWhitelistEntity> {
    @Override
    public boolean areItemsTheSame(AddWhitelistEntity obj, AddWhitelistEntity obj2) {
        return sameItem((AddWhitelistEntity) obj, (AddWhitelistEntity) obj2);
    }

    @Override
    public boolean areContentsTheSame(AddWhitelistEntity obj, AddWhitelistEntity obj2) {
        return sameContent((AddWhitelistEntity) obj, (AddWhitelistEntity) obj2);
    }

    /**
     * Identity rests on the package name alone, so a changed icon, label or flag keeps the row in
     * place, and only the content check decides whether the row is redrawn.
     */
    public boolean sameItem(AddWhitelistEntity oldItem, AddWhitelistEntity newItem) {
        E4.n_2.e(oldItem, "oldItem");
        E4.n_2.e(newItem, "newItem");
        return E4.n_2.a(oldItem.getPackageName(), newItem.getPackageName());
    }

    /**
     * Content compares packageName and isAdded. Entries for the same package with the same isAdded
     * count as unchanged, even when icon or name differ.
     */
    public boolean sameContent(AddWhitelistEntity oldItem, AddWhitelistEntity newItem) {
        E4.n_2.e(oldItem, "oldItem");
        E4.n_2.e(newItem, "newItem");
        return E4.n_2.a(oldItem.getPackageName(), newItem.getPackageName()) && oldItem.isAdded() == newItem.isAdded();
    }
}
