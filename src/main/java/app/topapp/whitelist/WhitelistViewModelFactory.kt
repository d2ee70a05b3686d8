/*
 * Builds WhitelistViewModel with the given repository for ViewModelProvider. A requested class
 * that WhitelistViewModel cannot be assigned to fails with IllegalArgumentException.
 */
package app.topapp.whitelist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.data.WhitelistRepository

class WhitelistViewModelFactory(private val repository: WhitelistRepository) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        require(modelClass.isAssignableFrom(WhitelistViewModel::class.java)) { "Unknown ViewModel $modelClass" }
        return WhitelistViewModel(repository) as T
    }
}
