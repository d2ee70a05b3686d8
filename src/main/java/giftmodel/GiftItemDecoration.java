/*
 * Draws a solid bar under each row of a RecyclerView: getItemOffsets makes room below every child
 * and onDraw paints into that room, both using the same height.
 */
package giftmodel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider of the given height and colour below every row of a vertical list.
 */
public final class GiftItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private final Paint paint;

    public GiftItemDecoration(int height, int color) {
        this.height = height;
        this.paint = new Paint();
        this.paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Reserves height pixels below the child only, so the space between rows grows by exactly
        // the bar's height.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding translationY keeps the bar with a moving row, e.g. bottom 100 and translation
            // -10 paint from 90 to 90 + height.
            int top = child.getBottom() + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
