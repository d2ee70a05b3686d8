package p.d.q.widget.view;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Always reporting focus lets marquee text scroll without real focus.
 */
public final class MarqueeButton extends AppCompatButton {
    public MarqueeButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNull(context);
    }

    public boolean isFocused() {
        return true;
    }
}
