/*
 * Text view whose isFocused always returns true. TextView's marquee ellipsizing runs only for
 * focused or selected views, so it keeps scrolling without real focus.
 */
package p.d.q.widget.view;

import E4.n_2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        n_2.b(context);
    }

    public boolean isFocused() {
        return true;
    }
}
