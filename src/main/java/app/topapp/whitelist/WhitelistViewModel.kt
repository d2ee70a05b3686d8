/*
 * Builds, on the IO dispatcher, a name-sorted list of apps that are neither system apps nor this
 * app. Each app is flagged by whether the repository already holds its package, and the list is
 * posted to results. whitelistLiveData separately exposes the stored entries.
 */
package app.topapp.whitelist

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.util.isOwnApp
import app.util.isSystemApp
import app.data.AddWhitelistEntity
import app.data.WhitelistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WhitelistViewModel(
    private val whitelistRepository: WhitelistRepository
) : ViewModel() {

    val whitelistLiveData = whitelistRepository.getAll()
    val results = MutableLiveData<List<AddWhitelistEntity>>()

    suspend fun loadApps(context: Context) = withContext(Dispatchers.IO) {
        val pm = context.packageManager

        val installedApps = pm.getInstalledApplications(0)
        val launcherApps = installedApps.filter { info ->
            !info.isSystemApp()
                && !info.isOwnApp()
        }
        // Orders by each app's label as resolved by this PackageManager.
        val compare = ApplicationInfo.DisplayNameComparator(pm)
        val sorted = launcherApps.sortedWith(compare)
        // Read once, so every app is checked against the same snapshot.
        val savedWhitelist = whitelistRepository.getAllPackages()

        // postValue is needed off the main thread; the last field is true when any saved entry
        // shares the package name, e.g. saved [a, b] and app b gives true.
        results.postValue(sorted.map { info ->
            AddWhitelistEntity(
                info.packageName,
                context.packageManager.getApplicationIcon(info),
                context.packageManager.getApplicationLabel(info).toString(),
                savedWhitelist.firstOrNull { it.packageName == info.packageName } != null
            )
        })
    }
}
