/*
 * Shows installed apps, each with a button that adds it to or removes it from the whitelist, and a
 * row tap that opens the system app-details screen. A tap on the button flips the item's isAdded
 * flag in place and redraws the row at once. It then starts a background coroutine that updates
 * the whitelist table and the record's cleared flag, and notifies SupplyService. The screen
 * changes before the database does, and nothing waits for the write to finish.
 */
package app.diff

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.device.Analytics
import device.openAppDetailsSettings
import app.data.AddWhitelistEntity
import app.data.RecordRepository
import app.data.WhitelistRepository
import popup.ads.detector.databinding.ItemWhitelistBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import popup.ads.detector.App
import popup.ads.detector.R
import popup.ads.detector.SupplyService
import popup.ads.detector.data.AppDatabase

/**
 * AppItemCallback diffs only newly submitted lists. A toggle changes the existing item object, so
 * its redraw comes from notifyItemChanged, not from submitList.
 */
class AddAppsAdapter : ListAdapter<AddWhitelistEntity, AddAppsAdapter.AddAppsViewHolder>(AppItemCallback()) {

    /**
     * context defaults to the inflated row's own context. Analytics, the database and the settings
     * launch all go through it.
     */
    class AddAppsViewHolder(
        val binding: ItemWhitelistBinding,
        val context: Context = binding.root.context
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddAppsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemWhitelistBinding.inflate(inflater, parent, false)
        return AddAppsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AddAppsViewHolder, position: Int) {
        val add = getItem(position)

        holder.binding.imageIcon.setImageDrawable(add.appIcon)
        holder.binding.textName.text = add.appName

        // The icon shows the action a tap will take: delete when the app is already whitelisted,
        // add when it is not.
        if (add.isAdded) {
            holder.binding.buttonAction.setImageResource(R.drawable.ic_delete)
        } else {
            holder.binding.buttonAction.setImageResource(R.drawable.ic_add)
        }

        // The listener captures this bind's item and reads the row's position at the click. The
        // item itself is mutated, so the next bind of this row reads the new isAdded value.
        holder.binding.buttonAction.setOnClickListener {
            if (add.isAdded) {
                Analytics.getInstance(holder.context).logEvent("AddAppsToWhitelist", "remove=${add.packageName}")
                add.isAdded = false
                removeFromWhitelist(holder.context, add.packageName)
            } else {
                Analytics.getInstance(holder.context).logEvent("AddAppsToWhitelist", "add=${add.packageName}")
                add.isAdded = true
                addToWhitelist(holder.context, add.packageName)
            }
            // The position is read at click time, not at bind time, so it stays right after items
            // above this row move; the rebind draws the icon for the flipped flag.
            notifyItemChanged(holder.bindingAdapterPosition)
        }

        // The tag "Whitelist" is stored in App before the settings screen opens for this package.
        holder.binding.root.setOnClickListener {
            Analytics.getInstance(holder.context).logEvent("AddAppsToWhitelist", "open=${add.packageName}")
            App.setPendingPackage("Whitelist")
            holder.context.openAppDetailsSettings(add.packageName)
        }
    }

    /**
     * Runs on Dispatchers.IO in GlobalScope, so it does not depend on the adapter or the view
     * staying alive. The steps go in order: insert the whitelist entry, mark the record cleared,
     * then notify SupplyService with true.
     */
    private fun addToWhitelist(context: Context, packageName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val whitelistRepository = WhitelistRepository(AppDatabase.getDatabase(context).whitelistDao())
            whitelistRepository.addToWhitelist(packageName)
            val recordRepository = RecordRepository(AppDatabase.getDatabase(context).recordDao())
            recordRepository.setCleared(packageName, true)
            SupplyService.notifyPackageChange(context, packageName, true)
        }
    }

    /**
     * Mirrors addToWhitelist: clears the whitelist entry and the cleared flag, then reports the
     * package to SupplyService as no longer removed.
     */
    private fun removeFromWhitelist(context: Context, packageName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val whitelistRepository = WhitelistRepository(AppDatabase.getDatabase(context).whitelistDao())
            whitelistRepository.removeFromWhitelist(packageName)
            val recordRepository = RecordRepository(AppDatabase.getDatabase(context).recordDao())
            recordRepository.setCleared(packageName, false)
            SupplyService.notifyPackageChange(context, packageName, false)
        }
    }

}
