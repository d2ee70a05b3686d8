package network

/**
 * Outcome of a match query (PackageMatcher.queryMatches): the flagged packages, the error of the
 * call, or one of the two reasons no call was made.
 */
sealed class Result {
    /** The queried packages the match function flagged, in query order; empty when none. */
    data class Success(val matches: List<String>) : Result()

    /** The call failed or its task completed without a result. */
    data class Error(val throwable: Throwable) : Result()
}

/** The day's allowed queries are used up; nothing was sent. */
object ExceedLimitResult : Result()

/** The cloud function is switched off by the remote setting; nothing was sent. */
object NotAvailableResult : Result()
