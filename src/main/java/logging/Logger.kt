package logging

import timber.log.Timber

/**
 * The app's one logging entry point. Every call is handed on to Timber, so it reaches each
 * [LogTree] added with [addTree]; with no tree added, nothing is written.
 */
object Logger {
    /**
     * A destination for log lines. It decides with isLoggable(tag, priority) which lines it
     * takes and writes them in log(priority, tag, message, t).
     */
    abstract class LogTree : Timber.Tree()

    private const val DEFAULT_TAG = "PopupAdsDetector"

    /** The tag set by [tag] for the next line written on this thread. */
    private val nextTag = ThreadLocal<String>()

    fun addTree(tree: LogTree) {
        Timber.plant(tree)
    }

    /** Uses [tag] for the next line logged on this thread; later lines go back to the default. */
    fun tag(tag: String) {
        nextTag.set(tag)
    }

    fun d(message: String) {
        tagged().d(message)
    }

    fun i(message: String) {
        tagged().i(message)
    }

    fun e(t: Throwable) {
        tagged().e(t)
    }

    fun log(message: String) {
        d(message)
    }

    fun info(message: String) {
        i(message)
    }

    /** Records that the screen named [screen] is shown. */
    fun logScreen(screen: String) {
        i("screen=$screen")
    }

    fun error(t: Throwable) {
        e(t)
    }

    fun logException(t: Throwable) {
        e(t)
    }

    private fun tagged(): Timber.Tree {
        val tag = nextTag.get() ?: DEFAULT_TAG
        nextTag.remove()
        return Timber.tag(tag)
    }
}
