/*
 * Shows the whitelisted packages, each with a delete button and a row tap that opens app details.
 * A removal deletes the whitelist entry and sets the record's cleared flag to false in a
 * background coroutine. A button tap also notifies SupplyService with false. A bind that finds the
 * package uninstalled removes the entry silently, without that notification.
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
import app.data.RecordRepository
import app.data.WhitelistEntity
import app.data.WhitelistRepository
import popup.ads.detector.databinding.ItemWhitelistBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import popup.ads.detector.App
import popup.ads.detector.R
import popup.ads.detector.SupplyService
import popup.ads.detector.data.AppDatabase

class WhitelistAdapter : ListAdapter<WhitelistEntity, WhitelistAdapter.WhitelistViewHolder>(WhitelistItemCallback()) {

    class WhitelistViewHolder(
        val binding: ItemWhitelistBinding,
        val context: Context = binding.root.context
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WhitelistViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemWhitelistBinding.inflate(inflater, parent, false)
        return WhitelistViewHolder(binding)
    }

    override fun onBindViewHolder(holder: WhitelistViewHolder, position: Int) {
        val whitelist = getItem(position)

        // getApplicationInfo throws for a package that is not installed, and null marks that case.
        val info = try {
            holder.context.packageManager.getApplicationInfo(whitelist.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }

        if (info != null) {
            holder.binding.imageIcon.setImageDrawable(holder.context.packageManager.getApplicationIcon(info))
            holder.binding.textName.text = holder.context.packageManager.getApplicationLabel(info)
        } else {
            // This removal starts during binding and runs again on every bind until a new list
            // drops the entry. Unlike the button path, SupplyService is not notified here.
            holder.context.removeFromWhitelist(whitelist)
        }

        // Every item in this list is whitelisted, so the only action offered is removal.
        holder.binding.buttonAction.setImageResource(R.drawable.ic_delete)

        holder.binding.buttonAction.setOnClickListener {
            Analytics.getInstance(holder.context).logEvent("Whitelist", "remove=${whitelist.packageName}")
            // The adapter is not notified here, so the row disappears only when a new list is submitted.
            holder.context.removeFromWhitelist(whitelist)
            SupplyService.notifyPackageChange(holder.context, whitelist.packageName, false)
        }

        holder.binding.root.setOnClickListener {
            Analytics.getInstance(holder.context).logEvent("Whitelist", "open=${whitelist.packageName}")
            App.setPendingPackage("Whitelist")
            holder.context.openAppDetailsSettings(whitelist.packageName)
        }
    }

    /**
     * This is an extension on Context, so the coroutine gets its database through the holder's
     * context, named this@removeFromWhitelist inside the lambda. It runs on Dispatchers.IO: first
     * the whitelist entry is deleted, then the record is marked as not cleared.
     */
    private fun Context.removeFromWhitelist(whitelist: WhitelistEntity) {
        GlobalScope.launch(Dispatchers.IO) {
            val whitelistRepository = WhitelistRepository(AppDatabase.getDatabase(this@removeFromWhitelist).whitelistDao())
            whitelistRepository.removeFromWhitelist(whitelist.packageName)
            val recordRepository = RecordRepository(AppDatabase.getDatabase(this@removeFromWhitelist).recordDao())
            recordRepository.setCleared(whitelist.packageName, false)
        }
    }
}
