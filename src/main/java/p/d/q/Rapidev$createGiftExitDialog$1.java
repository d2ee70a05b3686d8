package p.d.q;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager whose only change from GridLayoutManager is canScrollVertically().
 */
public final class Rapidev$createGiftExitDialog$1 extends GridLayoutManager {

    protected Rapidev$createGiftExitDialog$1(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager
    public boolean canScrollVertically() {
        return false;
    }
}
