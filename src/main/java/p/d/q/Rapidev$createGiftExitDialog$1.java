package p.d.q;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager whose only change from GridLayoutManager is canScrollVertically().
 */
public final class Rapidev$createGiftExitDialog$1 extends GridLayoutManager {

    protected Rapidev$createGiftExitDialog$1() {
        super(null, 3);
    }

    @Override // androidx.recyclerview.widget.GridLayoutManager
    public boolean canScrollVertically() {
        return false;
    }
}
