/*
 * Adjusts a view's padding, margins or height by the system window insets, and can later undo that
 * adjustment. The public apply call builds the inset type mask, reads one Insets value and passes
 * it to the one private routine that matches the target. On its first run, each routine copies the
 * view's original values into the saved fields, and it computes every later result from those
 * copies. Because of this, calling apply again neither stacks insets nor loses the starting
 * layout. The mode decides whether insets are added to the saved base or replace it.
 */
package app.device

import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * Applies system window insets to a target [view] using the specified [target] region,
 * [sides] to apply on, and application [mode].
 *
 * @param view the view to apply insets on
 * @param target the type of insetting to perform
 * @param sides the side(s) to apply the insetting
 * @param mode the method insetting
 */
class InsetsApplier(
    private val view: View,
    private val target: InsetTarget,
    private val sides: InsetSides,
    private val mode: InsetMode
) {
    /**
     * These hold the original values captured on the first application, and null means not yet
     * captured. Keeping them fixed lets repeated calls start from the same base instead of adding
     * insets onto values that already include them.
     */
    private var savedPaddingTop: Int? = null
    private var savedPaddingBottom: Int? = null
    private var savedTopMargin: Int? = null
    private var savedBottomMargin: Int? = null
    private var savedHeight: Int? = null

    /**
     * AddToBase hands off to the caller's lambda, which adds the inset to the base. Replace
     * ignores the base and yields the raw inset, or noInsets (0 at every call site) when insets
     * are switched off.
     */
    private inline fun InsetMode.calculateInsetValue(
        insets: Int,
        insetsApplied: Boolean,
        noInsets: Int,
        addition: () -> Int
    ): Int {
        return when (this) {
            InsetMode.AddToBase -> addition()
            InsetMode.Replace -> {
                if (insetsApplied) insets else noInsets
            }
        }
    }

    private fun applyHeight(insets: Insets, insetsApplied: Boolean, menuPosition: MenuPosition) {
        val value = if (menuPosition == MenuPosition.Top)
            insets.top else insets.bottom
        val layoutParams = view.layoutParams
        // Only a concrete pixel height is stored; MATCH_PARENT and WRAP_CONTENT are negative, so
        // they are skipped and the base falls back to 0. Example: with a base of 56 and a bottom
        // inset of 48, AddToBase gives 104 with insets and 56 without; Replace gives 48 or 0.
        if (savedHeight == null && layoutParams.height >= 0) {
            savedHeight = layoutParams.height
        }
        val savedValue = savedHeight ?: 0
        layoutParams.height =
            mode.calculateInsetValue(
                insets = value,
                insetsApplied = insetsApplied,
                noInsets = 0,
                addition = { (if (insetsApplied) value else 0) + savedValue }
            )
        // Reassigning the layout params makes the view pick up the new height and request a
        // layout.
        view.layoutParams = layoutParams
    }

    private fun applyMargins(insets: Insets, insetsApplied: Boolean) {
        // The view's layout params must be MarginLayoutParams, or this cast throws
        // ClassCastException.
        val layoutParams = (view.layoutParams as ViewGroup.MarginLayoutParams)
        if (savedTopMargin == null || savedBottomMargin == null) {
            savedTopMargin = layoutParams.topMargin
            savedBottomMargin = layoutParams.bottomMargin
        }
        // These non-null locals shadow the fields so the lambdas below capture plain Ints; both
        // fields were filled together just above.
        val savedTopMargin = savedTopMargin!!
        val savedBottomMargin = savedBottomMargin!!
        if (sides.isTop) {
            layoutParams.topMargin =
                mode.calculateInsetValue(
                    insets = insets.top,
                    insetsApplied = insetsApplied,
                    noInsets = 0,
                    addition = { savedTopMargin + (if (insetsApplied) insets.top else 0) }
                )
        }
        if (sides.isBottom) {
            layoutParams.bottomMargin =
                mode.calculateInsetValue(
                    insets = insets.bottom,
                    insetsApplied = insetsApplied,
                    noInsets = 0,
                    addition = { (if (insetsApplied) insets.bottom else 0) + savedBottomMargin }
                )
        }
        view.layoutParams = layoutParams
    }

    private fun applyPadding(insets: Insets, insetsApplied: Boolean) {
        if (savedPaddingTop == null || savedPaddingBottom == null) {
            savedPaddingTop = view.paddingTop
            savedPaddingBottom = view.paddingBottom
        }
        val savedPaddingTop = savedPaddingTop!!
        val savedPaddingBottom = savedPaddingBottom!!
        // A side that is not selected is reset to its captured padding, and left and right padding
        // are passed through unchanged.
        val top =
            if (sides.isTop) {
                mode.calculateInsetValue(
                    insets = insets.top,
                    insetsApplied = insetsApplied,
                    noInsets = 0,
                    addition = { savedPaddingTop + (if (insetsApplied) insets.top else 0) }
                )
            } else savedPaddingTop
        val bottom =
            if (sides.isBottom) {
                mode.calculateInsetValue(
                    insets = insets.bottom,
                    insetsApplied = insetsApplied,
                    noInsets = 0,
                    addition = { (if (insetsApplied) insets.bottom else 0) + savedPaddingBottom }
                )
            } else savedPaddingBottom
        view.setPadding(
            view.paddingLeft,
            top,
            view.paddingRight,
            bottom
        )
    }

    /**
     * Performs an inset application operation on [view].
     *
     * @param windowInsets the obtained window insets
     * @param insetsApplied whether insets have been applied, or nullified
     * @param imeEnabled whether [WindowInsetsCompat.Type.ime] type is included
     * @param cutoutsEnabled whether [WindowInsetsCompat.Type.displayCutout] type is included
     */
    fun apply(
        windowInsets: WindowInsetsCompat,
        insetsApplied: Boolean,
        imeEnabled: Boolean,
        cutoutsEnabled: Boolean
    ) {
        // The type masks are combined so that getInsets returns one Insets covering the system
        // bars and, when enabled, the keyboard and display cutouts.
        var types = WindowInsetsCompat.Type.systemBars()
        if (imeEnabled) types = types or WindowInsetsCompat.Type.ime()
        if (cutoutsEnabled) types = types or WindowInsetsCompat.Type.displayCutout()
        val insets = windowInsets.getInsets(types)
        when (target) {
            is InsetTarget.Padding -> applyPadding(insets, insetsApplied = insetsApplied)
            is InsetTarget.Margin -> applyMargins(insets, insetsApplied = insetsApplied)
            is InsetTarget.Height -> applyHeight(
                insets,
                insetsApplied = insetsApplied,
                target.position
            )
        }
    }
}
