/*
 * Tells DiffUtil how to compare RecordEntity rows, with its two overrides forwarding to sameItem
 * and sameContent.
 */
package app.diff;

import androidx.recyclerview.widget.DiffUtil;

import app.data.RecordEntity;

public final class RecordItemCallback extends DiffUtil.ItemCallback<RecordEntity> {
    @Override
    public boolean areItemsTheSame(RecordEntity obj, RecordEntity obj2) {
        return sameItem((RecordEntity) obj, (RecordEntity) obj2);
    }

    @Override
    public boolean areContentsTheSame(RecordEntity obj, RecordEntity obj2) {
        return sameContent((RecordEntity) obj, (RecordEntity) obj2);
    }

    public boolean sameItem(RecordEntity oldItem, RecordEntity newItem) {
        E4.n_2.e(oldItem, "oldItem");
        E4.n_2.e(newItem, "newItem");
        // Uses RecordEntity.equals, which ignores rowId; sameContent then compares rowId alone.
        return E4.n_2.a(oldItem, newItem);
    }

    public boolean sameContent(RecordEntity oldItem, RecordEntity newItem) {
        E4.n_2.e(oldItem, "oldItem");
        E4.n_2.e(newItem, "newItem");
        // Rows count as unchanged when their rowIds match, for example both 7, whatever their
        // other fields hold.
        return oldItem.getRowId() == newItem.getRowId();
    }
}
