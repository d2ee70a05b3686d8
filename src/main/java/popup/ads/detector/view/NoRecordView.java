/*
 * Inflates an empty-state layout into a vertical, horizontally centred LinearLayout and switches
 * which of its prompts are shown.
 */
package popup.ads.detector.view;

import popup.ads.detector.databinding.NoRecordViewBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public final class NoRecordView extends LinearLayout {
    private final NoRecordViewBinding binding;

    // Default-argument constructor: bit 2 defaults attrs, bit 4 defaults defStyle.
    public /* synthetic */ NoRecordView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Gives callers access to the inflated child views.
     */
    public final NoRecordViewBinding getBinding() {
        return this.binding;
    }

    /**
     * When isHide is true, the scan title and scan button are shown and the how-to-use button is
     * hidden; false does the reverse. 0 is VISIBLE and 8 is GONE, so hidden views take up no
     * space.
     */
    public final void updateVisibility(boolean isHide) {
        View view = this.binding.tvStartScanTitle;
        Intrinsics.checkNotNullExpressionValue(view, "tvStartScanTitle");
        view.setVisibility(isHide ? 0 : 8);
        View startScanButton = this.binding.btnStartScan;
        Intrinsics.checkNotNullExpressionValue(startScanButton, "btnStartScan");
        startScanButton.setVisibility(isHide ? 0 : 8);
        View howToUseButton = this.binding.btnHowToUse;
        Intrinsics.checkNotNullExpressionValue(howToUseButton, "btnHowToUse");
        howToUseButton.setVisibility(!isHide ? 0 : 8);
    }

    public NoRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout's views are added under this view instead of being returned detached.
        NoRecordViewBinding inflate = NoRecordViewBinding.inflate(LayoutInflater.from(context), this);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        // 1 means VERTICAL as an orientation and CENTER_HORIZONTAL as a gravity.
        setOrientation(1);
        setGravity(1);
    }

    public NoRecordView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps attributeSet, since (4 & 2) is 0, and sets defStyle to 0, since (4 & 4) is
        // 4.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
