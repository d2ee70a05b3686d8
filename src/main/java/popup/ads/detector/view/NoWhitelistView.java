/*
 * Inflates an empty-whitelist layout into a vertical, horizontally centred LinearLayout and shows
 * or hides its add button and description together.
 */
package popup.ads.detector.view;

import popup.ads.detector.databinding.NoWhitelistViewBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public final class NoWhitelistView extends LinearLayout {
    private final NoWhitelistViewBinding binding;

    // Default-argument constructor: bit 2 defaults attrs, bit 4 defaults defStyle.
    public /* synthetic */ NoWhitelistView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    /**
     * Gives callers access to the inflated child views.
     */
    public final NoWhitelistViewBinding getBinding() {
        return this.binding;
    }

    /**
     * When isHide is true, both btnAdd and tvDesc are hidden (8 is GONE, so they give up their
     * space); false makes both VISIBLE (0). No other view in the layout is changed.
     */
    public final void updateVisibility(boolean isHide) {
        View addButton = this.binding.btnAdd;
        Intrinsics.checkNotNullExpressionValue(addButton, "btnAdd");
        addButton.setVisibility(!isHide ? 0 : 8);
        View descriptionView = this.binding.tvDesc;
        Intrinsics.checkNotNullExpressionValue(descriptionView, "tvDesc");
        descriptionView.setVisibility(!isHide ? 0 : 8);
    }

    public NoWhitelistView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Intrinsics.checkNotNullParameter(context, "context");
        // The layout's views are added under this view instead of being returned detached.
        NoWhitelistViewBinding inflate = NoWhitelistViewBinding.inflate(LayoutInflater.from(context), this);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        this.binding = inflate;
        // 1 means VERTICAL as an orientation and CENTER_HORIZONTAL as a gravity.
        setOrientation(1);
        setGravity(1);
    }

    public NoWhitelistView(Context context, AttributeSet attributeSet) {
        // Mask 4 passes attributeSet through and replaces defStyle with 0.
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
