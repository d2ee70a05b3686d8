package app.device

/** What [InsetsApplier] changes on its view to make room for the system bars. */
sealed class InsetTarget {
    object Padding : InsetTarget()

    /** Needs a parent that gives the view ViewGroup.MarginLayoutParams. */
    object Margin : InsetTarget()

    /** The view's height, taken from the bar beside the menu at [position]. */
    class Height(val position: MenuPosition) : InsetTarget()
}

/** The sides of the view that [InsetsApplier] insets; left and right are never changed. */
class InsetSides(val isTop: Boolean, val isBottom: Boolean)

/** AddToBase adds the inset to the view's first value; Replace uses the inset alone. */
enum class InsetMode {
    AddToBase,
    Replace
}

/** Where a menu sits on screen. */
enum class MenuPosition {
    Top,
    Bottom
}
