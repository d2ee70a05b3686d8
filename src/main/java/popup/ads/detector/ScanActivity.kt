/*
 * Runs a screen that scans the installed non-system apps and shows the matches returned for them
 * as a grid of icons, where each app can be uninstalled or opened in its settings page. startScan
 * checks the daily quota against RemoteSettings. The scan itself runs in a lifecycle coroutine:
 * doScan gathers package names on an IO thread while it drives the progress bar, and the returned
 * Result picks a results view, a limit dialog, an unavailable dialog or an error dialog. The
 * adapter field is the screen's state: non-null means results are shown, and it turns the scan
 * button into a share button. That state is saved across recreation and pruned in onResume. The
 * dialogs lead on to the purchase flow, a rating prompt or a diagnostic report sent by email.
 */
package popup.ads.detector

import app.device.Analytics
import app.device.IntentUtils
import app.device.AccessibilityHelper
import app.device.LocaleManager
import logging.Logger
import app.data.PreferencesStore
import app.data.RecordRepository
import app.data.RecordEntity
import popup.ads.detector.databinding.ActivityScanBinding
import popup.ads.detector.databinding.ItemAppGridBinding
import network.ExceedLimitResult
import network.NotAvailableResult
import app.packages.PackageMatcher
import network.Result
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.data.RemoteSettings
import com.codemybrainsout.ratingdialog.RatingDialog

class ScanActivity : BaseBillingActivity<ActivityScanBinding>(ActivityScanBinding::inflate) {

    companion object {
        /**
         * Starts this screen with a plain explicit intent and no extras, so every launch begins in
         * the idle state.
         */
        fun launch(context: Context) {
            val intent = Intent(context, ScanActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * One grid cell; only the package name is kept, and the icon is looked up again each time the
     * cell is bound.
     */
    data class AppGridItem(
        val packageName: String
    )

    /**
     * Inner so that binding can use the activity's packageManager and pass the activity as the
     * context for analytics and intents.
     */
    inner class AppGridAdapter(
        private val items: List<AppGridItem>,
    ) : RecyclerView.Adapter<AppGridViewHolder>() {

        /**
         * Read by onResume to prune uninstalled apps and by onSaveInstanceState to persist the
         * shown results.
         */
        fun getItems(): List<AppGridItem> {
            return items
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): AppGridViewHolder {
            val binding = ItemAppGridBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return AppGridViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return items.count()
        }

        override fun onBindViewHolder(
            holder: AppGridViewHolder,
            position: Int,
        ) {
            val item = items[position]
            // getApplicationInfo throws NameNotFoundException once the package is gone, for
            // example after it was uninstalled from this grid; the cell then shows no icon.
            val applicationInfo: ApplicationInfo? = try {
                packageManager.getApplicationInfo(item.packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
                null
            }

            if (applicationInfo != null) {
                val drawable = packageManager.getApplicationIcon(applicationInfo)
                holder.binding.icon.setImageDrawable(drawable)
            } else {
                holder.binding.icon.setImageDrawable(null)
            }
            holder.binding.btnDelete.setOnClickListener {
                Analytics.getInstance(this@ScanActivity).logEvent("ScanActivity", "delete=${item.packageName}")
                // Called before leaving for the uninstaller, with the same argument as the
                // settings path below.
                App.setPendingPackage("Scan")
                IntentUtils.uninstallPackage(this@ScanActivity, item.packageName)
            }
            holder.itemView.setOnClickListener {
                Analytics.getInstance(this@ScanActivity).logEvent("ScanActivity", "item=${item.packageName}")
                App.setPendingPackage("Scan")
                IntentUtils.openAppDetailsSettings(this@ScanActivity, item.packageName)
            }
        }
    }

    class AppGridViewHolder(val binding: ItemAppGridBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Non-null only while results are listed; stopScan and an empty onResume pruning set it back
     * to null, which sends the scan button back to starting scans.
     */
    private var adapter: AppGridAdapter? = null
    /**
     * True only between onScanStarted and stopScan or showResults; it decides whether the scan
     * button cancels or starts.
     */
    private var scanning: Boolean = false
    /**
     * Kept so stopScan can cancel a running scan coroutine; cleared there after cancelling.
     */
    private var scanJob: Job? = null
    private lateinit var functions: FirebaseFunctions

    override fun setupViews(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolbar)
        functions = FirebaseFunctions.getInstance()
        supportActionBar?.title = getString(R.string.txt_and)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.btnScan.setOnClickListener { onScanButtonClick(it) }

        val prefs = PreferencesStore.getInstance(this)
        val totalMatchCount = prefs.getTotalMatchCount()

        // The "not working" button stays hidden until at least one match has ever been counted in
        // the preferences.
        if (totalMatchCount < 1) {
            binding.btnNotWorking.visibility = View.INVISIBLE
        } else {
            binding.btnNotWorking.visibility = View.VISIBLE
        }

        binding.btnNotWorking.setOnClickListener { onNotWorkingClick(it) }
        // Setup RecyclerView with dynamic column calculation
        val screenWidth = resources.displayMetrics.widthPixels
        val itemWidth = resources.getDimensionPixelSize(R.dimen.grid_item_size)
        // Integer division fits as many fixed-size cells as the width allows, e.g. a 1080 px wide
        // screen with a 300 px item gives 3 columns.
        val numColumns = (screenWidth / itemWidth)
        val layoutManager = GridLayoutManager(this, numColumns)
        binding.recyclerView.layoutManager = layoutManager

        // Restore state if available
        if (savedInstanceState != null) {
            // Reads the array written by onSaveInstanceState; a null array means no results were
            // on screen, so the screen is put into its idle state through stopScan.
            val arr = savedInstanceState.getStringArray("scanResult")
            val items = arr?.toList()?.map { AppGridItem(it) }
            if (items != null) {
                adapter = AppGridAdapter(items)
                binding.recyclerView.adapter = adapter
                showResults(items.map { it.packageName })
            } else {
                adapter = null
                stopScan()
            }
        }
    }

    private fun onNotWorkingClick(v: View) {
        Analytics.getInstance(this).logEvent("ScanActivity", "stillNotWorking")
        showStillNotWorkingDialog()
    }

    private fun onScanButtonClick(v: View) {
        // The one button has three roles: it cancels while scanning, starts a scan when no results
        // are listed, and shares once results are shown.
        if (!scanning) {
            if (adapter == null) {
                Analytics.getInstance(this).logEvent("ScanActivity", "startScan")
                startScan()
            } else {
                shareApp()
            }
        } else {
            Analytics.getInstance(this).logEvent("ScanActivity", "stopScan")
            stopScan()
        }
    }

    private fun startScan() {
        Analytics.getInstance(this).logEvent("Scan", "start")
        val prefs = PreferencesStore.getInstance(this)

        // Check daily limit before starting scan
        prefs.resetMatchCountIfNewDay()
        val currentUsage = prefs.getTotalMatchCount()
        val adsRemoved = prefs.isAdsRemoved()
        val maxScans = RemoteSettings.INSTANCE.getMatchTime(adsRemoved)
        val isAvailable = RemoteSettings.INSTANCE.isCloudFunctionEnabled()

        when {
            // The quota check comes first, so a user over the limit sees the purchase dialog even
            // when the cloud service is also off.
            currentUsage >= maxScans -> {
                Analytics.getInstance(this).logEvent("Scan", "failed-exceedDailyLimit")
                onDailyLimitReached()
            }

            !isAvailable -> {
                Analytics.getInstance(this).logEvent("Scan", "failed-notAvailable")
                onScanNotAvailable()
            }

            else -> {
                onScanStarted()
                // The job is stored so the cancel button and stopScan can stop it; the lifecycle
                // scope also cancels it when the activity is destroyed.
                this.scanJob = lifecycleScope.launch {
                    val result = doScan()
                    // The matcher can report the limit or the unavailable state again after the
                    // local checks passed, so both cases are handled a second time here.
                    when (result) {
                        is ExceedLimitResult -> {
                            Analytics.getInstance(this@ScanActivity).logEvent("Scan", "failed-exceedDailyLimit2")
                            onDailyLimitReached()
                        }

                        is NotAvailableResult -> {
                            Analytics.getInstance(this@ScanActivity).logEvent("Scan", "failed-notAvailable2")
                            onScanNotAvailable()
                        }

                        is Result.Error -> {
                            Analytics.getInstance(this@ScanActivity).logEvent("Scan", "failed-error=${result.throwable.message}")
                            onScanError()
                        }

                        is Result.Success -> {
                            val matches = result.matches
                            if (matches.isNotEmpty()) {
                                Analytics.getInstance(this@ScanActivity).logEvent("Scan", "success-hasResult")
                                onResultsFound(matches)
                                // Leaving early skips onScanFinished, whose stopScan would null
                                // the new adapter and hide the grid that onResultsFound just
                                // filled.
                                return@launch
                            } else {
                                Analytics.getInstance(this@ScanActivity).logEvent("Scan", "success-noResult")
                                onNoResultFound()
                            }
                        }
                    }
                    // Every outcome other than a non-empty success ends here, filling the bar and
                    // resetting the screen through stopScan.
                    binding.pbScanProgress.progress = 100
                    onScanFinished()
                }
            }
        }
        // Logged right after the coroutine is launched, not when the scan finishes.
        Analytics.getInstance(this).logEvent("Scan", "end")
    }

    /**
     * Works in two phases: listing packages moves the bar from 0 to 80 percent, then a dot
     * animation runs while the matcher is queried.
     */
    private suspend fun doScan(): Result = withContext(Dispatchers.IO) {
        val packages = try {
            // 80%
            val packageNames = packageManager.getInstalledPackages(0)
                .filter { info ->
                    !IntentUtils.isSystemPackage(packageManager, info.packageName)
                }
            // Each package switches to the main thread to show its name and move the bar, so the
            // list is walked one package at a time.
            val arr = packageNames.mapIndexed { index, info ->
                withContext(Dispatchers.Main) {
                    binding.tvStatus.text = info.packageName
                    // Multiplying before dividing keeps integer precision, e.g. with 40 packages
                    // the tenth gives 80 * 10 / 40 = 20.
                    binding.pbScanProgress.progress = 80 * (index + 1) / packageNames.size
                }
                info.packageName
            }
            // Joins the names with commas; an empty list makes reduce throw, which the catch turns
            // into an empty string like any other failure.
            arr.reduce { acc, packageName -> "$acc,$packageName" }
        } catch (e: Exception) {
            Logger.logException(e)
            ""
        }

        withContext(Dispatchers.Main) {
            binding.tvStatus.setText(R.string.txt_scan_analyze)
        }

        // 10 seconds
        val progressJob = launch {
            repeat(20) {
                withContext(Dispatchers.Main) {
                    // The step grows with the tick index 0, 1, 2 and so on, so starting from 80
                    // the value reaches 90 after five ticks and 95 after six.
                    binding.pbScanProgress.progress += it
                    // Adds one dot to the status text each tick, building on the analyze text set
                    // just before.
                    binding.tvStatus.text = "${binding.tvStatus.text}."
                }
                delay(500)
            }
        }
        val result = async {
            PackageMatcher.instance().queryMatches(this@ScanActivity, packages)
        }.await()
        // Stops the dots as soon as the matcher answers, however many of the 20 ticks have run.
        progressJob.cancel()
        result
    }

    /**
     * Sharing is open only to users who have removed ads; others get the dialog that leads to the
     * purchase flow.
     */
    private fun shareApp() {
        if (PreferencesStore.getInstance(this).isAdsRemoved()) {
            Analytics.getInstance(this).logEvent("ScanActivity", "share")
            val shareText = getString(R.string.txt_share_title, getString(R.string.app_name))
            val shareUrl = getString(R.string.txt_share_url, getString(R.string.app_name))
            IntentUtils.shareText(this, shareText, shareUrl)
        } else {
            showBuyMeACoffeeDialog()
        }
    }

    /**
     * Puts the UI into its scanning state; the scan button now reads cancel, matching the cancel
     * branch of onScanButtonClick.
     */
    private fun onScanStarted() {
        scanning = true
        binding.tvStatus.setText(R.string.txt_scan_start)
        binding.btnScan.setText(R.string.txt_cancel)
        binding.btnNotWorking.visibility = View.INVISIBLE
        binding.pbScanProgress.visibility = View.VISIBLE
        binding.pbScanProgress.progress = 0
        binding.lottieView.playAnimation()
    }

    private fun onDailyLimitReached() {
        showBuyNowDialog()
    }

    private fun onNoResultFound() {
        showNoResultDialog()
    }

    private fun onScanNotAvailable() {
        showNotAvailableDialog()
    }

    private fun onResultsFound(matches: List<String>) {
        showResults(matches)
    }

    private fun onScanError() {
        showScanErrorDialog()
    }

    private fun onScanFinished() {
        stopScan()
    }

    private fun showNoResultDialog() {
        Analytics.getInstance(this).logEvent("NoResultDialog", "show")
        AlertDialog.Builder(this)
            .setTitle(R.string.dlg_scan_no_result)
            .setMessage(R.string.txt_notworking_message)
            .setPositiveButton(R.string.txt_scanagain) { dialog, which -> onNoResultConfirmed(dialog, which) }
            .setNegativeButton(R.string.txt_cancel) { dialog, which -> onNoResultCancelled(dialog, which) }
            .show()
    }

    private fun onNoResultCancelled(dialog: DialogInterface, which: Int) {
        Analytics.getInstance(this).logEvent("NoResultDialog", "cancel")
        dialog.dismiss()
    }

    private fun onNoResultConfirmed(dialog: DialogInterface, which: Int) {
        Analytics.getInstance(this).logEvent("NoResultDialog", "ok")
        sendFeedbackReport()
    }

    private fun showNotAvailableDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_scan_not_available_title))
            .setMessage(getString(R.string.txt_not_available_message))
            .setPositiveButton(R.string.txt_scanagain) { dialog, which -> onNotAvailableConfirmed(dialog, which) }
            .show()
    }

    private fun onNotAvailableConfirmed(dialog: DialogInterface, which: Int) {

    }

    /**
     * Swaps the looping scan animation for a single-play one and builds a fresh adapter from the
     * matched package names.
     */
    private fun onScanSuccess(packages: List<String>) {
        binding.lottieView.cancelAnimation()
        binding.lottieView.repeatCount = 0
        binding.lottieView.setAnimation(R.raw.scan_no_result)
        binding.pbScanProgress.visibility = View.GONE
        // The status text is formatted with the number of matches, e.g. 3 for three packages.
        binding.tvStatus.text = getString(R.string.txt_scan_results, packages.count())
        binding.recyclerView.visibility = View.VISIBLE
        val appItems = packages.map { AppGridItem(it) }
        adapter = AppGridAdapter(appItems)
        binding.recyclerView.adapter = adapter
        if (PreferencesStore.getInstance(this).isAdsRemoved()) {
            binding.btnScan.setText(R.string.txt_share)
        } else {
            binding.btnScan.setText(R.string.txt_share)
        }
    }

    /**
     * Shared by a finished scan and by state restore in setupViews, so both clear the scanning
     * flag and show the "not working" button.
     */
    private fun showResults(packages: List<String>) {
        scanning = false
        binding.lottieView.visibility = View.INVISIBLE
        binding.btnNotWorking.visibility = View.VISIBLE

        onScanSuccess(packages)
    }

    private fun showFeedbackPrompt() {
        // Shown only while the rating library has not recorded a final answer and the remote flag
        // allows it; text from its feedback form becomes an email.
        if (!hasBeenRated(this) && RemoteSettings.INSTANCE.isAhaRatingEnabled()) {
            RatingDialog.Builder(this)
                .threshold(5f)
                .title(getString(R.string.dlg_ratefeedback_message, getString(R.string.app_name)))
                .formTitle(getString(R.string.dlg_ratefeedback_title))
                .onRatingBarFormSumbit { comments -> sendFeedbackEmail(comments) }
                .build()
                .show()
        }
    }

    /**
     * Whether the rating dialog is never to be shown again: the library's own preference, set once
     * the user has rated or declined.
     */
    private fun hasBeenRated(context: Context): Boolean {
        return context.getSharedPreferences("RatingDialog", Context.MODE_PRIVATE)
            .getBoolean("show_never", false)
    }

    /**
     * Sends the rating form's comments as the email body under a subject that carries the app
     * name.
     */
    private fun sendFeedbackEmail(comments: String) {
        val subject = getString(R.string.txt_sendcomment_subject, getString(R.string.app_name))
        IntentUtils.sendEmail(this, "support@mail.example", subject, comments)
    }

    private fun showBuyNowDialog() {
        val isAdsRemoved = PreferencesStore.getInstance(this).isAdsRemoved()
        val dailyQuota = RemoteSettings.INSTANCE.getMatchTime(isAdsRemoved)
        // Users who removed ads get an empty extra sentence; others are told the difference value
        // from RemoteSettings.
        val dailyMessage = if (!isAdsRemoved) {
            getString(R.string.txt_scan_limited_daily, RemoteSettings.INSTANCE.getMatchTimeDifference())
        } else ""
        Analytics.getInstance(this).logEvent("BuyNow", "show")
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_scan_limited_title))
            .setMessage(
                getString(R.string.txt_scan_exceedLimited,
                    dailyQuota,
                    dailyMessage)
            )
            .setPositiveButton(R.string.txt_buy_now) { dialog, which -> onBuyNowConfirmed(dialog, which) }
            .setNegativeButton(R.string.txt_cancel) { dialog, which -> onBuyNowCancelled(dialog, which) }
            .show()
    }

    private fun onBuyNowCancelled(dialog: DialogInterface, which: Int) {
        Analytics.getInstance(this).logEvent("BuyNow", "cancel")
    }

    private fun onBuyNowConfirmed(dialog: DialogInterface, which: Int) {
        Analytics.getInstance(this).logEvent("BuyNow", "buy_now")
        observePurchaseFlow()
    }

    override fun onAdLoaded() {

    }

    /**
     * The parent call runs first; "abort" is logged only when a scan was still running at that
     * moment.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (scanning) {
            Analytics.getInstance(this).logEvent("Scan", "abort")
        }
        Analytics.getInstance(this).logEvent("ScanActivity", "back")
    }

    override fun onResume() {
        super.onResume()
        // Runs on return from the uninstaller or app settings and keeps only those listed apps
        // that are still installed.
        adapter?.let { adapter ->
            val items = adapter.getItems().mapNotNull { item ->
                val applicationInfo: ApplicationInfo? = try {
                    packageManager.getApplicationInfo(item.packageName, 0)
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                    null
                }
                if (applicationInfo != null) {
                    item
                } else {
                    null
                }
            }

            // E.g. three results with one uninstalled leave two items and a count of 2; if none
            // remain, the screen goes back to idle and offers the rating prompt.
            if (items.isNotEmpty()) {
                binding.tvStatus.text = getString(R.string.txt_scan_results, items.count())
                this.adapter = AppGridAdapter(items)
                binding.recyclerView.adapter = this.adapter
            } else {
                this.adapter = null
                binding.btnScan.setText(R.string.txt_scan_now)
                binding.tvStatus.setText(R.string.txt_scan_idle)
                showFeedbackPrompt()
                showScanAnimation()
            }
        }
    }

    /**
     * The check keeps the animation from restarting when it is already on screen.
     */
    private fun showScanAnimation() {
        if (binding.lottieView.visibility != View.VISIBLE) {
            binding.recyclerView.visibility = View.GONE
            binding.lottieView.visibility = View.VISIBLE
            binding.lottieView.playAnimation()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Null when no results are listed; setupViews reads that null back and resets to idle.
        val arr = adapter?.getItems()?.map { it.packageName }?.toTypedArray()
        outState.putStringArray("scanResult", arr)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow goes through onBackPressed, so it logs the same events as the
        // back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Resets every scan-related view and forgets the results, then cancels the job; it is the
     * common end for cancel, finished scans and empty restores.
     */
    private fun stopScan() {
        scanning = false
        binding.tvStatus.setText(R.string.txt_scan_stop)
        binding.btnScan.setText(R.string.txt_scan_now)
        binding.btnNotWorking.visibility = View.VISIBLE
        binding.pbScanProgress.visibility = View.GONE
        binding.recyclerView.visibility = View.GONE
        adapter = null
        binding.lottieView.cancelAnimation()
        // Leaves the cancelled animation on a fixed frame a tenth of the way in.
        binding.lottieView.progress = 0.1f
        scanJob?.cancel()
        scanJob = null
    }

    private fun showScanErrorDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.dlg_scan_error_title)
            .setMessage(R.string.dlg_scan_error_body)
            .setPositiveButton(R.string.dlg_scan_error_positive) { dialog, which -> onScanErrorRetry(dialog, which) }
            .setNegativeButton(R.string.txt_cancel) { dialog, which -> onScanErrorCancelled(dialog, which) }
            .show()
    }

    /**
     * Retrying goes through startScan again, so the quota and availability checks run once more.
     */
    private fun onScanErrorRetry(dialog: DialogInterface, which: Int) {
        startScan()
    }

    private fun onScanErrorCancelled(dialog: DialogInterface, which: Int) {

    }

    private fun sendFeedbackReport() {
        // Declared before launch so the dialog's cancel listener can refer to the job that owns
        // it.
        var job: Job? = null
        job = lifecycleScope.launch {
            val context = this@ScanActivity
            val progressDialog = ProgressDialog(context).apply { show() }
            // Dismissed however the report ends, also when it fails or the screen goes away.
            coroutineContext[Job]?.invokeOnCompletion { progressDialog.dismiss() }
            // Cancelling the progress dialog cancels the coroutine, which stops the report before
            // any email is sent.
            progressDialog.setOnCancelListener { job?.cancel() }
            progressDialog.setMessage(getString(R.string.txt_system_info))
            val emailBody = StringBuilder("\r\n\r\n\r\n\r\n\r\n")
            emailBody.appendLine(getString(R.string.txt_appversion, "2.7.0"))
            emailBody.appendLine(getString(R.string.txt_system_mpv, LocaleManager.getSystemLocale(context) + ", " + Build.MODEL + ", " + Build.VERSION.SDK_INT))
            emailBody.appendLine(getString(R.string.txt_is_accessibility_enabled, AccessibilityHelper.isAccessibilityServiceEnabled(context).toString()))
            emailBody.appendLine(getString(R.string.txt_is_hovermenu_enabled, PreferencesStore.getInstance(context).isHoverMenuEnabled().toString()))
            // Seconds since this app was first installed, e.g. 90,000 ms since install gives 90.
            emailBody.appendLine(getString(R.string.txt_last_install_duration, ((System.currentTimeMillis() - packageManager.getPackageInfo(packageName, 0).firstInstallTime) / 1000).toString()))
            progressDialog.setMessage(getString(R.string.dlg_reports_loading))
            val recordsStr = withContext(Dispatchers.IO) {
                AppDatabase.getDatabase(context).recordDao().let {
                    val repo = RecordRepository(it)
                    val records = repo.getAllRecords() as List<RecordEntity>
                    if (records.isNotEmpty()) {
                        // Each stored record becomes "package - version", or the not-installed
                        // text when the package can no longer be found; the isNotEmpty check keeps
                        // reduce from getting an empty list.
                        val recordStr = records.map { record ->
                            val version = try {
                                packageManager.getPackageInfo(record.packageName, 0).versionName
                            } catch (e: Exception) {
                                Logger.logException(e)
                                getString(R.string.txt_package_not_installed)
                            }
                            "${record.packageName} - $version"
                        }.reduce { acc, packageInfo ->
                            "$acc\r\n$packageInfo"
                        }
                        recordStr
                    } else {
                        ""
                    }
                }
            }
            emailBody.appendLine()
            emailBody.appendLine(getString(R.string.txt_appsprotected))
            if (recordsStr.isNotBlank()) emailBody.append(recordsStr)
            progressDialog.setMessage(getString(R.string.dlg_apps_loading))
            val packagesStr = withContext(Dispatchers.IO) {
                try {
                    val packages = context.packageManager.getInstalledPackages(0)
                    // System packages get a trailing asterisk; sortedBy is stable and puts false
                    // before true, so user apps come first in their original order.
                    val arr = packages.map { packageInfo ->
                        val ctx = context
                        "${packageInfo.packageName} - ${packageInfo.versionName} ${if (IntentUtils.isSystemPackage(ctx.packageManager, packageInfo.packageName)) "*" else ""}"
                    }.sortedBy {
                        // system packages at the end
                        it.contains("*")
                    }.reduce { acc, packageName -> "$acc\r\n$packageName" }
                    // Any failure in the listing, including reduce on an empty list, leaves the
                    // apps section empty.
                    arr
                } catch (e: Exception) {
                    Logger.logException(e)
                    ""
                }
            }
            emailBody.appendLine()
            emailBody.appendLine()
            emailBody.append(getString(R.string.txt_apps))
            emailBody.appendLine("\r\n${packagesStr}")
            val subject = context.getString(R.string.txt_sendreport_subject, context.getString(R.string.app_name))
            IntentUtils.sendEmail(context, "support@mail.example", subject, emailBody.toString())
            // The completion handler dismisses it too, so the dialog is closed however the
            // coroutine ends.
            progressDialog.dismiss()
        }
    }

    /**
     * Reached from the "not working" button; confirming builds and sends the same diagnostic
     * report as the no-result dialog.
     */
    private fun showStillNotWorkingDialog() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_stillnotworking_label))
            .setMessage(getString(R.string.txt_notworking_message))
            .setPositiveButton(getString(R.string.txt_scanagain)) { dialog, which -> onStillNotWorkingConfirmed(dialog, which) }
            .setNegativeButton(getString(R.string.txt_cancel)) { dialog, which -> onStillNotWorkingCancelled(dialog, which) }
            .show()
    }

    private fun onStillNotWorkingCancelled(
        dialog: DialogInterface,
        which: Int,
    ) {

    }

    private fun onStillNotWorkingConfirmed(
        dialog: DialogInterface,
        which: Int,
    ) {
        sendFeedbackReport()
    }

    /**
     * Shown instead of sharing when ads are not removed; its message carries the difference value
     * from RemoteSettings.
     */
    private fun showBuyMeACoffeeDialog() {
        Analytics.getInstance(this).logEvent("BuyMeACoffee", "show")
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.txt_share))
            .setMessage(
                getString(
                    R.string.txt_scan_once_only_with_pro,
                    RemoteSettings.INSTANCE.getMatchTimeDifference(),
                ),
            )
            .setPositiveButton(R.string.txt_scanagain) { dialog, which -> onBuyMeACoffeeConfirmed(dialog, which) }
            .setNegativeButton(R.string.txt_cancel) { dialog, which ->
                onBuyMeACoffeeCancelled(dialog, which)
            }.show()
    }

    /**
     * Confirming starts the same purchase flow as the daily-limit dialog.
     */
    private fun onBuyMeACoffeeConfirmed(
        dialog: DialogInterface,
        which: Int,
    ) {
        Analytics.getInstance(this).logEvent("BuyMeACoffee", "ok")
        observePurchaseFlow()
    }

    private fun onBuyMeACoffeeCancelled(
        dialog: DialogInterface,
        which: Int,
    ) {
        Analytics.getInstance(this).logEvent("BuyMeACoffee", "cancel")
    }
}
