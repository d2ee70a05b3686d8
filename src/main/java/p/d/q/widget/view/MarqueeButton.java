/*
 * Button whose isFocused always returns true. TextView's marquee ellipsizing runs only for focused
 * or selected views, so it keeps scrolling without real focus.
 */
package p.d.q.widget.view;

import E4.n_2;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public final class MarqueeButton extends AppCompatButton {
    public MarqueeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        n_2.b(context);
    }

    public boolean isFocused() {
        return true;
    }
}
