/*
 * Shows a searchable list of apps that can be added to the whitelist, loaded from the app database
 * through a repository and view model. Setup builds the view model, sends each non-null result
 * list from it into the adapter, and starts a first load with the refresh spinner showing.
 * Pull-to-refresh runs the same load. Search text filters the view model's current list into the
 * adapter without changing the view model's data.
 */
package popup.ads.detector

import app.diff.AddAppsAdapter
import ads.setupBannerAd
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.topapp.EmptyStateObserver
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.databinding.ActivityAddWhiteListBinding
import app.topapp.whitelist.WhitelistViewModel
import app.topapp.whitelist.WhitelistViewModelFactory
import app.data.AddWhitelistEntity
import app.data.WhitelistRepository
import java.util.Locale

class AddWhitelistActivity : BaseBillingActivity<ActivityAddWhiteListBinding>(
        ActivityAddWhiteListBinding::inflate
    ), SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {

        fun start(context: Context){
            context.startActivity(Intent(context, AddWhitelistActivity::class.java))
        }
    }

    private lateinit var viewModel: WhitelistViewModel

    /**
     * Holds the load in progress so that a newer load can cancel it first.
     */
    private var refreshJob: Job? = null

    private val adapter = AddAppsAdapter()

    /**
     * Turns the spinner on before loading; loadItems turns it off once loading returns.
     */
    private fun startRefresh(activity: AddWhitelistActivity) {
        activity.binding. swipeRefresh.isRefreshing = true

        loadItems()
    }

    private fun observeItems(adapter: AddAppsAdapter) {
        viewModel.results.observe(this) { list -> submitList(adapter, list) }
    }

    /**
     * A null result is ignored, so the adapter keeps the list it already shows.
     */
    private fun submitList(adapter: AddAppsAdapter, list: List<AddWhitelistEntity>?) {
        if (list != null) adapter.submitList(list)
    }


    override fun setupViews(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolbar)
        val whitelistDao = AppDatabase.getDatabase(this).whitelistDao()
        val whitelistRepository = WhitelistRepository(whitelistDao)
        val factory = WhitelistViewModelFactory(whitelistRepository)
        viewModel = ViewModelProvider(this, factory).get(WhitelistViewModel::class.java)
        supportActionBar?.title = getString(R.string.add_apps)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.recyclerView.adapter = adapter
        observeItems(adapter)
        binding.noWhitelist.updateVisibility(true)
        // The observer watches the adapter's contents and gets both the list and the placeholder
        // view.
        adapter.registerAdapterDataObserver(EmptyStateObserver(binding.recyclerView, binding.noWhitelist))
        binding.swipeRefresh.setOnRefreshListener(this)
        // Posted so the spinner is set once the layout is attached, not while the view is still
        // being built.
        binding.swipeRefresh.post {this.startRefresh(this) }
        binding.recyclerView.setupBannerAd(this, binding.adLayout)
    }

    override fun onAdLoaded() {
    }

    // A blank query shows every app; otherwise the list is filtered by name, ignoring case.
    override fun onQueryTextChange(newText: String): Boolean {
        if (newText.isBlank()) {
            adapter.submitList(viewModel.results.value)
        } else {
            // For example, the query "EDIT" matches an app named "Photo Editor", because both
            // sides are lowercased with Locale.ROOT. New results from a refresh replace this
            // filtered list through the observer.
            adapter.submitList(viewModel.results.value?.filter {
                it.appName.lowercase(Locale.ROOT).contains(newText.lowercase(Locale.ROOT))
            })
        }
        return true
    }

    /**
     * Returning false leaves submit to the SearchView's default handling; filtering already
     * happens on each text change.
     */
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onRefresh() {
        loadItems()
    }

    private fun loadItems() {
        // Cancelling first means an older load can't finish later and clear the spinner for a
        // newer one.
        refreshJob?.cancel()
        refreshJob = lifecycleScope.launch(Dispatchers.Main) {
            viewModel.loadApps(this@AddWhitelistActivity)
            binding.swipeRefresh.isRefreshing = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        val searchItem = menu?.findItem(R.id.action_search)
        // The cast needs action_search in menu_search to have a SearchView as its action view.
        val searchView = searchItem?.actionView as SearchView
        searchView.queryHint = getString(R.string.search)
        searchView.setOnQueryTextListener(this)
        // Opens the search field expanded as soon as the menu is shown.
        searchView.isIconified = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts like the back button.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
