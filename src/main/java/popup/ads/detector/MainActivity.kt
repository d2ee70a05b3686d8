/*
 * Shows the main screen: a list of stored records read from a local database through
 * RecordViewModel, with an empty-state view, a clear-all button and an options menu of settings,
 * info and purchase actions. setupViews wires the list, its dividers, the scroll-driven button
 * animation and the records LiveData, which feeds the adapter and shows or hides the button. On
 * each resume the activity registers two local broadcast receivers, which onPause unregisters. It
 * also notifies SupplyService, runs checkPermissions and rebuilds the menu. checkPermissions
 * raises an indefinite snackbar for the first missing permission, checking accessibility, then
 * overlay, then notifications. Menu state comes from preferences, remote settings, overlay
 * permission and consent availability, and is refreshed through invalidateOptionsMenu from
 * receivers, ad and consent callbacks.
 */
package popup.ads.detector

import p.d.q.AdManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.android.ump.FormError
import app.device.AccessibilityHelper
import app.device.Analytics
import app.device.LocaleManager
import app.device.NotificationPermissionHelper
import device.openAccessibilitySettings
import device.openOverlaySettings
import device.openUrl
import device.sendEmail
import device.shareText
import device.showFabBanner
import device.showPermissionDialog
import device.showRecyclerBanner
import app.diff.AppListAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import permission.AppSettingsIntents
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.data.RemoteSettings
import popup.ads.detector.databinding.ActivityMainBinding
import popup.ads.detector.view.TopAppHoverMenuService
import app.data.PreferencesStore
import app.data.RecordEntity
import app.data.RecordRepository
import app.topapp.EmptyStateObserver
import com.codemybrainsout.ratingdialog.RatingDialog
import whitelist.RecordViewModel
import whitelist.RecordViewModelFactory

class MainActivity : BaseBillingActivity<ActivityMainBinding>(ActivityMainBinding::inflate) {

    companion object {
        /**
         * Delegates with showRating fixed to false, so no rating extra is added to the intent.
         */
        fun start(context: Context, clearTask: Boolean = false) {
            startWithOptions(context, clearTask, false)
        }

        /**
         * Builds the launch intent. When showRating is true, the boolean extra is read later by
         * setupViews on creation or by onNewIntent when a running instance receives the intent.
         */
        fun startWithOptions(
            context: Context, clearTask: Boolean = false,
            showRating: Boolean = false
        ) {
            val intent = Intent(context, MainActivity::class.java)
            // clearTask adds FLAG_ACTIVITY_CLEAR_TASK to FLAG_ACTIVITY_NEW_TASK, which it needs to clear
            // the old task. NEW_TASK also lets the start work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (clearTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            if (showRating) {
                // This key must match the getBooleanExtra lookups in setupViews and onNewIntent; a
                // different spelling there would silently read false.
                intent.putExtra("showRatingDialog", true)
            }
            context.startActivity(intent)
        }
    }

    /**
     * A single adapter instance is shared by the RecyclerView, the EmptyStateObserver, the records
     * observer and UninstallReceiver.
     */
    private val recordAdapter = AppListAdapter()
    private lateinit var viewModel: RecordViewModel
    private lateinit var notificationPermissionUtil: NotificationPermissionHelper
    /**
     * Holds only the notification-permission snackbar, assigned in checkPermissions. The
     * accessibility and overlay snackbars are locals, so restartSupplyService and the last branch
     * of checkPermissions can dismiss only this one.
     */
    private var snackbar: Snackbar? = null
    /**
     * Starts true for every new instance; only onNewIntent sets it to false.
     */
    private var showRatingOnStart = true

    /**
     * Registered for ACTION_PACKAGE_UNINSTALLED between onResume and onPause. The package name is
     * checked only for null; any non-null value empties the adapter's current list without
     * filtering by package.
     */
    inner class UninstallReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                val packageName = intent.getStringExtra("EXTRA_UNINSTALLED_PACKAGE_NAME")
                if (packageName != null) {
                    recordAdapter.clear()
                }
            }
        }
    }

    /**
     * Any ACTION_UPDATE_FLOATING_ICON_STATUS broadcast reruns onPrepareOptionsMenu, so the
     * floating-icon item's icon and title follow the stored hover-menu flag.
     */
    inner class FloatingIconReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            invalidateOptionsMenu()
        }
    }

    /**
     * Used on the LENGTH_INDEFINITE permission snackbars, so they cannot be swiped away and leave
     * only through their action button or a dismiss call in code.
     */
    inner class NoSwipeBehavior : BaseTransientBottomBar.Behavior() {

        override fun canSwipeDismissView(child: View) = false
    }

    /**
     * Reserves space above every item except the first and paints the drawable in that gap, full
     * list width.
     */
    class DividerDecoration(private val divider: Drawable) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            val itemPosition = parent.getChildAdapterPosition(view)
            // Position 0 gets no offset, so the first row sits flush with the top. Each later row
            // is pushed down by the drawable's intrinsic height; with a 2 px divider, row 1 starts
            // 2 px below row 0's bottom.
            if (itemPosition == 0) {
                return
            }
            outRect.top = divider.intrinsicHeight
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(canvas, parent, state)
            val width = parent.width

            // the last child gets no divider below it
            val childCount = parent.childCount - 1
            // Example: with three visible children childCount is 2, so dividers are drawn under
            // children 0 and 1. With no children the range is empty.
            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                val params = child.layoutParams as RecyclerView.LayoutParams

                // Starting at the child's bottom plus its bottom margin places the divider exactly
                // in the gap that getItemOffsets added above the next row.
                val top = child.bottom + params.bottomMargin
                val bottom = top + divider.intrinsicHeight

                divider.setBounds(0, top, width, bottom)
                divider.draw(canvas)
            }
        }
    }

    private val floatingIconReceiver = FloatingIconReceiver()
    private val uninstallReceiver = UninstallReceiver()

    /**
     * The lateinit helper and view model are set first, because observeRecords and the permission
     * check further down read them.
     */
    override fun setupViews(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolbar)
        // The first callback dismisses the stored notification snackbar and notifies
        // SupplyService. The second reruns checkPermissions and ignores the granted flag, since
        // checkPermissions reads the current state itself.
        notificationPermissionUtil = NotificationPermissionHelper(
            this,
            { restartSupplyService(this) },
            { granted: Boolean -> recheckPermissionsOnResult(this, granted) }
        )
        viewModel = ViewModelProvider(
            this,
            RecordViewModelFactory(RecordRepository(AppDatabase.getDatabase(this).recordDao()))
        ).get(RecordViewModel::class.java)
        // setup no-record-view
        if (savedInstanceState == null) {
            // Skipped when state is being restored, so a recreated activity does not reapply the
            // remote flag.
            binding.noRecordView.updateVisibility(RemoteSettings.INSTANCE.isNoRecordScan())
        }
        setTitle(R.string.app_name)
        binding.noRecordView.binding.btnStartScan.setOnClickListener { v: View ->
            onStartScanClick(
                this@MainActivity,
                v
            )
        }
        binding.noRecordView.binding.btnHowToUse.setOnClickListener { v: View ->
            onHowToUseClick(
                this@MainActivity,
                v
            )
        }
        binding.fabClearAll.setOnClickListener { v: View ->
            onClearAllFabClick(
                this@MainActivity,
                v
            )
        }
        // Registered before the adapter is attached, so the first list submitted by the observer
        // already switches between the record list and noRecordView.
        recordAdapter.registerAdapterDataObserver(EmptyStateObserver(binding.recordList, binding.noRecordView))
        binding.recordList.setAdapter(recordAdapter)
        binding.recordList.addItemDecoration(
            DividerDecoration(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.divider
                )!!
            )
        )
        binding.recordList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView, dx: Int, dy: Int
            ) {
                super.onScrolled(recyclerView, dx, dy)
                if (binding.fabClearAll.visibility == View.VISIBLE) {
                    // This applies only while the button is visible. When the content is taller
                    // than the list and cannot scroll further down, the button slides down by 3.5
                    // times its height (56 px becomes 196 px), moving it off the last rows. In
                    // every other case it slides back to 0, so a list shorter than the view never
                    // moves the button.
                    if (recyclerView.computeVerticalScrollRange() > recyclerView.height &&
                        !recyclerView.canScrollVertically(1)
                    ) {
                        binding.fabClearAll.animate().translationY(binding.fabClearAll.height * 3.5f)
                            .setInterpolator(AccelerateDecelerateInterpolator()).start()
                    } else {
                        binding.fabClearAll.animate().translationY(0f)
                            .setInterpolator(AccelerateDecelerateInterpolator()).start()
                    }
                }
            }
        })
        // Called after the adapter is attached, so the first emitted list goes straight to the
        // visible RecyclerView.
        observeRecords(recordAdapter)

        if (showRatingOnStart) {
            // Without the extra, false is passed and the dialog is built with session(5). A launch
            // with the extra passes true and shows it directly.
            showRatingDialog(intent.getBooleanExtra("showRatingDialog", false))
        }

        // set user language
        Analytics.getInstance(this)
            .setUserLanguage(LocaleManager.getCurrentLocale(this).language)
        // The request is made only while permission is missing and the preferences still allow
        // asking; choosing No in the prompt calls disableNotificationPermissionAsk.
        if (!notificationPermissionUtil.isNotificationPermissionGranted &&
            PreferencesStore.getInstance(this)
                .canAskNotificationPermission()
        ) {
            notificationPermissionUtil.requestNotificationPermission()
        }
        binding.recordList.showRecyclerBanner(this, binding.adLayout)
        binding.fabClearAll.showFabBanner(this, binding.adLayout)
    }

    /**
     * The OK button asks the system again when a rationale applies and otherwise opens the
     * notification settings screen. The No button stores the refusal in preferences. Because the
     * dialog is not cancelable, one of the buttons must be chosen. The snackbar is dismissed as
     * soon as the dialog is shown, not after the choice.
     */
    private fun showNotificationPermissionPrompt(
        activity: MainActivity,
        snackbar: Snackbar,
        view: View
    ) {
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.allow_notification_permission))
            .setMessage(activity.getString(R.string.allow_notification_permission_desc))
            .setPositiveButton(R.string.ok) { di: DialogInterface?, i1: Int ->
                if (notificationPermissionUtil
                        .shouldShowRationale()
                ) notificationPermissionUtil.requestNotificationPermission() else notificationPermissionUtil
                    .openNotificationSettings()
            }
            .setNegativeButton(R.string.no) { di: DialogInterface, i1: Int ->
                PreferencesStore.getInstance(activity)
                    .disableNotificationPermissionAsk()
                di.dismiss()
            }
            .setCancelable(false)
            .show()
        snackbar.dismiss()
    }

    private fun restartSupplyService(activity: MainActivity) {
        // Only the notification snackbar kept in the field is dismissed here, and only if it is
        // still on screen; then SupplyService is told about a package change.
        if (activity.snackbar != null && activity.snackbar!!.isShown) {
            activity.snackbar?.dismiss()
        }
        SupplyService.notifyPackageChange(activity)
    }

    private fun recheckPermissionsOnResult(activity: MainActivity, granted: Boolean) {
        activity.checkPermissions()
    }

    override fun usesConsentForm() = true

    /**
     * The menu is rebuilt only when a consent form is available, which is also the condition for
     * showing action_consent in onPrepareOptionsMenu.
     */
    override fun onConsentResult(userInfo: FormError?) {
        if (AdManager.instance.isConsentFormAvailable(this)) {
            invalidateOptionsMenu()
        }
    }

    /**
     * Rebuilds the menu so onPrepareOptionsMenu reruns after an ad load.
     */
    override fun onAdLoaded() {
        invalidateOptionsMenu()
    }

    /**
     * Inflates the menu and sets the dark-mode check and the remove_ads icon, with or without
     * price, from the remote flag. The visibility of remove_ads, consent and the floating-icon
     * item is decided in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        MenuInflater(this).inflate(R.menu.main, menu)

        val darkMode = menu?.findItem(R.id.dark_ui_mode)
        darkMode?.isChecked = PreferencesStore.getInstance(this).isDarkMode()

        val buyButton = if (RemoteSettings.INSTANCE.isNewRemoveAdsButton()) {
            R.drawable.ic_buy_icon_with_price
        } else {
            R.drawable.ic_buy_icon
        }
        menu?.findItem(R.id.remove_ads)?.setIcon(buyButton)

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Logs on the main thread, then runs viewModel.clearAll on the IO dispatcher. The list empties
     * through the records LiveData, which also hides the button. The coroutine runs in
     * GlobalScope, so it is not cancelled when the activity finishes.
     */
    private fun clearAllRecords() {
        GlobalScope.launch(Dispatchers.Main) {
            Analytics.getInstance(this@MainActivity).logEvent(
                "MainActivity",
                "clear_all"
            )
            withContext(Dispatchers.IO) { viewModel.clearAll() }
        }
    }

    private fun observeRecords(adapter: AppListAdapter) {
        viewModel.records.observe(this) { records: List<RecordEntity>? ->
            updateRecordList(
                adapter,
                this, records
            )
        }
    }

    private fun updateRecordList(
        adapter: AppListAdapter,
        activity: MainActivity, records: List<RecordEntity>?
    ) {
        // A null value leaves the adapter's list unchanged but still hides the button; an empty
        // list is submitted and also hides it.
        records?.let { adapter.submitList(records) }
        activity.binding.fabClearAll.visibility =
            if (records != null && records.isNotEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Same destination as the troubleshooting menu item, logged under its own event name.
     */
    private fun onStartScanClick(activity: MainActivity, view: View) {
        Analytics.getInstance(activity).logEvent("MainActivity", "noRecord-start_scan")
        ScanActivity.launch(activity)
    }

    /**
     * Opens the same tutorial link as the how_to_use menu item, logged under its own event name.
     */
    private fun onHowToUseClick(activity: MainActivity, view: View) {
        Analytics.getInstance(activity).logEvent("MainActivity", "noRecord-how_to_use")
        openUrl(activity, "https://video.example/how-to-use", true)
    }

    /**
     * Only shows the confirmation dialog; records are deleted in onClearAllConfirmed.
     */
    private fun onClearAllFabClick(activity: MainActivity, view: View) {
        activity.showClearAllConfirmation()
    }

    /**
     * Runs after every invalidateOptionsMenu. remove_ads hides once ads are removed,
     * action_consent shows only when a form is available, and the floating-icon item depends on
     * overlay permission and the hover-menu flag.
     */
    override fun onPrepareOptionsMenu(menu: Menu?): Boolean {
        menu?.findItem(R.id.remove_ads)?.isVisible =
            !PreferencesStore.getInstance(this).isAdsRemoved()
        menu?.findItem(R.id.action_consent)?.isVisible =
            AdManager.instance
                .isConsentFormAvailable(this)
        val toggleFloatingIconItem =
            menu?.findItem(R.id.toggle_floating_icon)
        updateFloatingIconMenuItem(
            toggleFloatingIconItem,
            PreferencesStore.getInstance(this).isHoverMenuEnabled()
        )
        return super.onPrepareOptionsMenu(menu)
    }

    private fun updateFloatingIconMenuItem(
        toggleFloatingIconItem: MenuItem?,
        appRecordingEnabled: Boolean
    ) {
        // Without overlay permission the item is hidden and its icon and title are left unchanged.
        val canOverlay = AppSettingsIntents.isOverlayGranted(this)
        toggleFloatingIconItem?.isVisible = canOverlay
        if (canOverlay && toggleFloatingIconItem != null) {
            // The title names the action a tap will perform: when the hover menu is enabled it
            // reads "disable". onOptionsItemSelected compares this title to choose the service
            // action.
            if (appRecordingEnabled) {
                toggleFloatingIconItem.setIcon(R.drawable.ic_enable_floating_icon)
                toggleFloatingIconItem.setTitle(R.string.disable_floating_icon)
            } else {
                toggleFloatingIconItem.setIcon(R.drawable.ic_disable_floating_icon)
                toggleFloatingIconItem.setTitle(R.string.enable_floating_icon)
            }
        }
    }

    /**
     * Every handled item returns true; any other id goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.whitelist_apps -> {
                Analytics.getInstance(this).logEvent("MainActivity", "white_list")
                WhitelistActivity.start(this)
                return true
            }

            R.id.troubleshooting -> {
                Analytics.getInstance(this).logEvent("MainActivity", "troubleshooting")
                ScanActivity.launch(this)
                return true
            }

            R.id.how_to_use -> {
                Analytics.getInstance(this).logEvent("MainActivity", "how_to_use")
                openUrl(this, "https://video.example/how-to-use", true)
                return true
            }

            R.id.homepage -> {
                Analytics.getInstance(this).logEvent("MainActivity", "faq")
                val url = "https://help.example/faq/index.html"
                openUrl(this, url, true)
                return true
            }

            R.id.languages -> {
                Analytics.getInstance(this).logEvent("MainActivity", "languages")
                LocaleManager.showLanguageDialog(
                    this@MainActivity,
                    MainActivity::class.java
                )
                return true
            }

            R.id.policy -> {
                val policyUrl = "https://policy.example/privacy"
                openUrl(this, policyUrl, true)
                Analytics.getInstance(this).logEvent("MainActivity", "policy")
                return true
            }

            R.id.share_with_friends -> {
                Analytics.getInstance(this).logEvent("MainActivity", "share")
                // Queued analytics events are flushed before the share chooser opens.
                Analytics.getInstance(this).flush()

                // show share dialog
                val sharePopupTitle =
                    getString(R.string.share_popup_title, getString(R.string.app_name))
                val sharePopupMessage =
                    getString(R.string.share_popup_content, getString(R.string.app_name))
                shareText(sharePopupTitle, sharePopupMessage)
                return true
            }

            R.id.feedback -> {
                Analytics.getInstance(this).logEvent("MainActivity", "feedback")
                val popupSubject = getString(R.string.feedback_popup_subject, getString(R.string.app_name))
                sendEmail(this, "feedback@mail.example", popupSubject, "")
                return true
            }

            R.id.dark_ui_mode -> {
                Analytics.getInstance(this).logEvent("MainActivity", "dark_ui_mode")
                // The new state is the inverse of the current check mark. It is stored, then
                // applied through setDefaultNightMode, which makes AppCompat recreate started
                // activities.
                val darkMode = !item.isChecked
                item.isChecked = darkMode
                PreferencesStore.getInstance(this).setDarkMode(darkMode)
                AppCompatDelegate.setDefaultNightMode(if (darkMode) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
                return true
            }

            R.id.rate -> {
                Analytics.getInstance(this).logEvent("MainActivity", "rate")
                showRatingDialog(true)
                return true
            }

            R.id.remove_ads -> {
                // Logged under the Purchase category, then handed to observePurchaseFlow.
                Analytics.getInstance(this).logEvent("Purchase", "start")
                observePurchaseFlow()
                return true
            }

            R.id.action_consent -> {
                Analytics.getInstance(this).logEvent("MainActivity", "consent")
                // The form's result goes to ignoreConsentChange.
                AdManager.instance.showConsentForm(this
                ) { userInfo -> ignoreConsentChange(userInfo) }
                return true
            }

            R.id.toggle_floating_icon -> {
                val intent =
                    Intent(this, TopAppHoverMenuService::class.java)
                // A title equal to enable_floating_icon sends action_enable; any other title sends
                // action_disable. The "from" extra tags the request as coming from this screen.
                intent.action = if (item.title == getString(R.string.enable_floating_icon)) {
                    "action_enable"
                } else {
                    "action_disable"
                }
                intent.putExtra("from", "main")
                startService(intent)
                return true
            }

            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun ignoreConsentChange(userInfo: FormError?) {

    }

    /**
     * Both the startup and manual paths build the dialog with threshold 5f and a feedback form
     * whose submitted text goes to sendFeedbackEmail.
     */
    private fun showRatingDialog(rateDirectly: Boolean) {
        val activity = this
        val rating =
            RatingDialog.Builder(this).
                    threshold(5f).
                    title(getString(R.string.rating_title, getString(R.string.app_name))).
                    formTitle(getString(R.string.popup_feedback_message)).
                    onRatingBarFormSumbit { s: String? -> sendFeedbackEmail(activity, s) }
        // Only the automatic start-up path calls session(5). The menu path and the intent path pass
        // rateDirectly = true and skip it.
        if (!rateDirectly) {
            rating.session(5)
        }
        rating.build().show()
    }

    /**
     * Uses the same subject as the feedback menu item, with the text from the rating form as the
     * body.
     */
    private fun sendFeedbackEmail(activity: MainActivity, s: String?) {
        val subject = activity.getString(R.string.feedback_popup_subject, activity.getString(R.string.app_name))
        sendEmail(activity, "feedback@mail.example", subject, s!!)
    }

    /**
     * Logs the show, then offers delete or cancel. Each outcome is logged under the same category
     * before it acts.
     */
    private fun showClearAllConfirmation() {
        Analytics.getInstance(this).logEvent("ConfirmClearAllDialog", "show")
        val activity = this
        AlertDialog.Builder(this)
            .setTitle("")
            .setMessage(R.string.clear_history_comfirmation_content)
            .setPositiveButton(R.string.delete_all) { dialog, which ->
                onClearAllConfirmed(
                    activity,
                    dialog,
                    which
                )
            }
            .setNegativeButton(R.string.dialog) { dialog, which ->
                onClearAllCancelled(
                    activity,
                    dialog,
                    which
                )
            }
            .show()
    }

    /**
     * The dialog and which arguments are unused; records are deleted only through this path.
     */
    private fun onClearAllConfirmed(
        activity: MainActivity,
        dialog: DialogInterface?,
        which: Int
    ) {
        Analytics.getInstance(activity).logEvent("ConfirmClearAllDialog", "yes")
        activity.clearAllRecords()
    }

    /**
     * Logs the refusal and closes the dialog; no records change.
     */
    private fun onClearAllCancelled(
        activity: MainActivity,
        dialog: DialogInterface,
        which: Int
    ) {
        Analytics.getInstance(activity).logEvent("ConfirmClearAllDialog", "no")
        dialog.dismiss()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // When a running instance gets a rating request, the dialog is shown directly. The flag is
        // then set to false for this instance.
        if (intent != null && intent.getBooleanExtra("showRatingDialog", false)) {
            showRatingDialog(true)
            showRatingOnStart = false
        }
    }

    /**
     * Paired with onPause. Each return, for example from a settings screen, re-notifies
     * SupplyService and rechecks permissions. It also rebuilds the menu, since overlay permission
     * or the floating-icon state may have changed while paused.
     */
    override fun onResume() {
        super.onResume()
        registerFloatingIconReceiver()
        registerUninstallReceiver()
        SupplyService.notifyPackageChange(this)
        checkPermissions()
        invalidateOptionsMenu()
    }

    /**
     * Example: with accessibility enabled and overlay not granted, only the overlay snackbar with
     * a Settings action appears. When all three checks pass, only a stored notification snackbar
     * is considered.
     */
    private fun checkPermissions() {
        if (!AccessibilityHelper.isAccessibilityServiceEnabled(this)) {
            val snackbar = Snackbar.make(
                binding.rootLayout,
                R.string.overlay_permission_comfirmation_content,
                BaseTransientBottomBar.LENGTH_INDEFINITE
            )
            snackbar.setBehavior(
                NoSwipeBehavior()
            )
            val activity = this
            snackbar.setAction(
                R.string.ok
            ) { view: View ->
                onOverlayPermissionAction(
                    activity,
                    snackbar, view
                )
            }
            snackbar.show()
        } else if (!AppSettingsIntents.isOverlayGranted(this)) {
            val snackbar = Snackbar.make(
                binding.rootLayout,
                R.string.overlay_permission_comfirmation_content2,
                BaseTransientBottomBar.LENGTH_INDEFINITE
            )
            snackbar.setBehavior(
                NoSwipeBehavior()
            )
            val activity = this
            snackbar.setAction(
                R.string.action_settings
            ) { view: View ->
                onOverlaySettingsAction(
                    activity,
                    snackbar, view
                )
            }
            snackbar.show()
        } else if (!notificationPermissionUtil.isNotificationPermissionGranted &&
            PreferencesStore.getInstance(this)
                .canAskNotificationPermission()
        ) {
            val snackbar = Snackbar.make(
                binding.rootLayout,
                getString(R.string.enable_notification_permission_ignore),
                BaseTransientBottomBar.LENGTH_INDEFINITE
            )
            // Only this branch stores its snackbar, so restartSupplyService and the last branch
            // can dismiss it later.
            this.snackbar = snackbar
            snackbar.setBehavior(
                NoSwipeBehavior()
            )
            val activity = this
            snackbar.setAction(
                getString(R.string.allow)
            ) { view: View ->
                showNotificationPermissionPrompt(
                    activity,
                    snackbar, view
                )
            }
            snackbar.show()
        } else if (snackbar != null && snackbar!!.isShown) {
            if (notificationPermissionUtil.isNotificationPermissionGranted) {
                snackbar?.dismiss()
            }
        }
    }

    /**
     * Passes two actions to showPermissionDialog: one opens accessibility settings and the other
     * reruns checkPermissions. The snackbar is dismissed right away.
     */
    private fun onOverlayPermissionAction(
        activity: MainActivity,
        snackbar: Snackbar,
        view: View
    ) {
        showPermissionDialog(
            activity,
            {
                openAccessibilitySettings(activity)
            },
            {
                activity.checkPermissions()
            }
        )
        snackbar.dismiss()
    }

    /**
     * Opens the overlay settings screen and dismisses the snackbar; the check runs again in
     * onResume when the user returns.
     */
    private fun onOverlaySettingsAction(
        activity: MainActivity,
        snackbar: Snackbar,
        view: View
    ) {
        openOverlaySettings(activity)
        snackbar.dismiss()
    }

    /**
     * Both unregister calls remove the receivers added in onResume from the same in-process
     * LocalBroadcastManager.
     */
    private fun unregisterFloatingIconReceiver() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(floatingIconReceiver)
    }

    private fun unregisterUninstallReceiver() {
        LocalBroadcastManager.getInstance(this)
            .unregisterReceiver(uninstallReceiver)
    }

    /**
     * LocalBroadcastManager delivers only broadcasts sent through it inside this process, not
     * system broadcasts.
     */
    private fun registerFloatingIconReceiver() {
        LocalBroadcastManager.getInstance(this).registerReceiver(
            floatingIconReceiver,
            IntentFilter("ACTION_UPDATE_FLOATING_ICON_STATUS")
        )
    }

    private fun registerUninstallReceiver() {
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                uninstallReceiver,
                IntentFilter("ACTION_PACKAGE_UNINSTALLED")
            )
    }

    /**
     * Receivers are unregistered before super.onPause, so broadcasts sent while paused are missed.
     * The floating-icon state is caught up by invalidateOptionsMenu in onResume.
     */
    override fun onPause() {
        unregisterFloatingIconReceiver()
        unregisterUninstallReceiver()
        super.onPause()
    }
}
