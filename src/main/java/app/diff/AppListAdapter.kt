/*
 * Lists stored records of apps. Each row looks up its package through PackageManager to show the
 * app's icon and label, plus the record's formatted time. If the package is no longer installed,
 * the row starts a background delete of that record instead. Tapping the row opens app details,
 * and the delete button starts an uninstall; both first store the tag "Main" in App. Uninstalled
 * apps drop out only when a later bind finds them missing, which clear() triggers by rebinding
 * every row.
 */
package app.diff

import android.content.Context
import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.device.Analytics
import device.openAppDetailsSettings
import device.uninstallPackage
import app.data.RecordEntity
import app.data.RecordRepository
import popup.ads.detector.databinding.ItemAppBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import popup.ads.detector.App
import popup.ads.detector.data.AppDatabase

class AppListAdapter : ListAdapter<RecordEntity, AppListAdapter.AppListViewHolder>(RecordItemCallback()) {

    /**
     * context defaults to the row's own context and is used for PackageManager, the database and
     * the launches.
     */
    class AppListViewHolder(
        val binding: ItemAppBinding,
        val context: Context = binding.root.context
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppListViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemAppBinding.inflate(inflater, parent, false)
        return AppListViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AppListViewHolder, position: Int) {
        val record = getItem(position)

        // With flags 0, getApplicationInfo throws NameNotFoundException for a package that is not
        // installed. The null result then marks the record as stale.
        val info = try {
            holder.context.packageManager.getApplicationInfo(record.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

        if (info != null) {
            holder.binding.imageIcon.setImageDrawable(holder.context.packageManager.getApplicationIcon(info))
            holder.binding.textName.text = holder.context.packageManager.getApplicationLabel(info)
        } else {
            // remove record
            GlobalScope.launch(Dispatchers.IO) {
                val repository = RecordRepository(AppDatabase.getDatabase(holder.context).recordDao())
                repository.deleteByPackage(record.packageName)
            }
        }

        holder.binding.textTime.text = record.formatTime(holder.context)

        holder.binding.root.setOnClickListener {
            Analytics.getInstance(holder.context).logEvent("MainActivity", "item=${record.packageName}")
            App.setPendingPackage("Main")
            holder.context.openAppDetailsSettings(record.packageName)
        }
        // Only the uninstall is requested here; the record is not touched. It goes away on a later
        // bind, once the lookup above fails.
        holder.binding.buttonDelete.setOnClickListener {
            Analytics.getInstance(holder.context).logEvent("MainActivity", "delete=${record.packageName}")
            App.setPendingPackage("Main")
            holder.context.uninstallPackage(record.packageName)
        }
    }

    /**
     * Binds every row again, so that a row whose app is gone deletes its record (see
     * onBindViewHolder); the stored records then come back without it.
     */
    fun clear() {
        notifyDataSetChanged()
    }
}
