/*
 * Asks a remote callable function which of a set of package names match, subject to a remote
 * on/off switch and a daily call limit kept in preferences. A single shared instance holds the
 * functions client. queryMatches suspends the caller until the reply or a failure resumes it with
 * a Result, then records the attempt in the preferences store.
 */
package app.packages

import android.content.Context
import app.data.PreferencesStore
import com.google.firebase.functions.FirebaseFunctions
import java.time.LocalDate
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import network.ExceedLimitResult
import network.NotAvailableResult
import network.Result
import popup.ads.detector.data.RemoteSettings

class PackageMatcher private constructor() {
    companion object Provider {
        @Volatile
        private var INSTANCE: PackageMatcher? = null

        fun instance(): PackageMatcher {
            return INSTANCE
                ?: synchronized(this) {
                    INSTANCE ?: PackageMatcher().also { INSTANCE = it }
                }
        }
    }

    private val functions = FirebaseFunctions.getInstance()

    suspend fun queryMatches(
        context: Context,
        packageQuery: String
    ): Result = suspendCoroutine { continuation ->

        val preferencesStore = PreferencesStore.getInstance(context)
        preferencesStore.resetMatchCountIfNewDay()

        // When the remote switch is off, this resumes with NotAvailableResult without any network
        // call or counter update.
        if (!RemoteSettings.INSTANCE.isCloudFunctionEnabled()) {
            continuation.resume(NotAvailableResult)
            return@suspendCoroutine
        }

        // The limit comes from remote settings and depends on whether ads are removed; at or above
        // it, ExceedLimitResult is returned and nothing is recorded.
        if (preferencesStore.totalMatchCount <
            RemoteSettings.INSTANCE.getMatchTime(preferencesStore.isAdsRemoved)
        ) {
            // The raw comma list is sent unchanged and also split here, so the reply's flags can
            // be paired with the names by position.
            val packages = packageQuery.split(",")
            functions.getHttpsCallable("match")
                .call(hashMapOf("packages" to packageQuery))
                .continueWith { task ->
                    @Suppress("UNCHECKED_CAST")
                    val map = task.result?.data as HashMap<String, String>
                    // Each flag in the result belongs to the package at the same position
                    val result = map["result"]?.let { result ->
                        result.split(",")
                            .zip(packages)
                            .filter { (isMatch) ->
                                isMatch.toBoolean()
                            }.map { (_, name) ->
                                name
                            }
                    }

                    // Example: packages "a,b,c" with result "true,false,true" give [a, c]. zip
                    // stops at the shorter list, and only "true" in any case counts as a match.
                    if (result != null) {
                        continuation.resume(Result.Success(result))
                    } else {
                        continuation.resume(Result.Error(NullPointerException("No result in the reply")))
                    }
                    map
                }
                .addOnCompleteListener { task ->
                    if (!task.isSuccessful) {
                        // This is reached only when the call failed or the continuation above
                        // threw, for example when reading the result of a failed task, so the
                        // coroutine is resumed exactly once.
                        val exception = task.exception
                        if (exception != null) {
                                continuation.resume(
                                    Result.Error(
                                        exception
                                    )
                                )
                        } else {
                            continuation.resume(Result.Error(NullPointerException("Null exception")))
                        }
                    }
                    // These run on every completion, success or failure, updating the stored count
                    // and stamping today's date.
                    preferencesStore.setTotalMatchCount(false)
                    preferencesStore.setLastMatchDate(LocalDate.now())
                }
        } else {
            continuation.resume(ExceedLimitResult)
            return@suspendCoroutine
        }
    }
}
