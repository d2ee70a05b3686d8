package intro

/**
 * Host of the intro slides that a slide asks to go on to the next slide.
 */
interface IAutoSlideListener {
    fun onSlideToNext()
}
