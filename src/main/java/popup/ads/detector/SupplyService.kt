/*
 * Foreground service whose custom notification controls the hover menu run by
 * TopAppHoverMenuService. Each start command rebuilds the notification. Depending on the intent,
 * it reports missing accessibility or notification permission, applies a hover-menu on/off
 * request, or handles a package change. A package-removal receiver, registered for the service's
 * lifetime, feeds removals back in through notifyPackageChange. The companion keeps the last
 * tracked package process-wide, and when the hover menu is disabled the service drops its
 * notification and stops right after starting.
 */
package popup.ads.detector

import androidx.core.content.ContextCompat
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import logging.Logger
import popup.ads.detector.view.TopAppHoverMenuService
import app.data.PreferencesStore
import permission.AppSettingsIntents
import app.device.AccessibilityHelper
import app.device.IntentUtils
import app.device.LocaleManager

class SupplyService : Service() {

    /**
     * Rebuilt on every onStartCommand.
     */
    private lateinit var notification: Notification

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    companion object {
        /**
         * Shared by the whole process. It is empty until a package is recorded, either while the
         * hover menu is off or through setCurrentPackage.
         */
        private var currentPackage = ""

        fun getCurrentPackage(): String = currentPackage
        fun setCurrentPackage(packageName: String) {
            currentPackage = packageName
        }

        // 渠道
        fun createNotificationChannel(context: Context, channelId: String) {
            // Channels exist only on API 26 and later, so older versions skip this. Creating a
            // channel whose ID already exists does not duplicate it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val name: CharSequence = context.getString(R.string.notification_channel_name)
                val importance = NotificationManager.IMPORTANCE_LOW
                val channel = NotificationChannel(channelId, name, importance)
                val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(channel)
            }
        }

        // 直接推送前台，更新前台内容
        fun notifyPackageChange(context: Context, packageName: String? = null, removed: Boolean = false) {
            // With no packageName, no extras are added, and onStartCommand falls back to this
            // app's own package.
            val intent = Intent(context, SupplyService::class.java)
            if (packageName != null) {
                intent.putExtra("packageName", packageName)
                intent.putExtra("removed", removed)
            }
            // 重新推送前台内容
            ContextCompat.startForegroundService(context, intent)
        }

        /**
         * The flag is stored by onStartCommand, but only when accessibility and notification
         * permission are both granted.
         */
        fun sendHoverMenuState(context: Context, isEnabled: Boolean) {
            val intent = Intent(context, SupplyService::class.java).apply {
                putExtra("isHoverMenuEnabled", isEnabled)
            }
            ContextCompat.startForegroundService(context, intent)
        }
    }

    private fun broadcastIconStatus() {
        // A local broadcast with no extras. Listeners read the current state themselves.
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(Intent("ACTION_UPDATE_FLOATING_ICON_STATUS"))
    }

    override fun onCreate() {
        super.onCreate()
        Logger.info("CurrentActivity")
        createNotificationChannel(this, "foreground_notification_channel")
        // 注册包卸载时执行
        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_PACKAGE_REMOVED)
            addDataScheme("package")
        }
        // The receiver is a singleton object, so onDestroy unregisters the same instance.
        registerReceiver(PackageRemovedReceiver, filter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(PackageRemovedReceiver)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A fresh RemoteViews is built on each start, so no earlier button state carries over.
        val remoteViews = RemoteViews(this.packageName, R.layout.layout_control_center)

        // Both button intents use request code 0 but have different actions, so they yield
        // separate PendingIntents.
        val intentClickDisable = Intent(this, TopAppHoverMenuService::class.java).apply {
            action = "action_disable"
            putExtra("from", "notify")
        }
        remoteViews.setOnClickPendingIntent(
            R.id.clickDisable,
            PendingIntent.getService(
                this,
                0,
                intentClickDisable,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )

        val intentClickEnable = Intent(this, TopAppHoverMenuService::class.java).apply {
            action = "action_enable"
            putExtra("from", "notify")
        }
        remoteViews.setOnClickPendingIntent(
            R.id.clickEnable,
            PendingIntent.getService(
                this,
                0,
                intentClickEnable,
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )

        remoteViews.setOnClickPendingIntent(
            R.id.clickNavigation,
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java),
                IntentUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
            )
        )

        // 初始化按钮显示状态（默认隐藏Enable和Disable）
        remoteViews.setViewVisibility(R.id.clickDisable, View.GONE)
        // Both toggles start hidden, so the permission-message branches show no toggle.
        remoteViews.setViewVisibility(R.id.clickEnable, View.GONE)

        remoteViews.setTextViewText(R.id.top_app_hover_menu_service_name, getString(R.string.app_name))

        // The branches are checked in order: accessibility, notification permission, explicit
        // toggle, then package change, and only the first match runs. For a null intent with both
        // permissions granted, the main text keeps its layout default.
        if (!AccessibilityHelper.isAccessibilityServiceEnabled(this)) {
            remoteViews.setTextViewText(
                R.id.top_app_hover_menu_main,
                getString(R.string.text_enable_accessibility_to_use_hover_menu)
            )
        } else if (!AppSettingsIntents.hasNotificationPermission(this)) {
            remoteViews.setTextViewText(
                R.id.top_app_hover_menu_main,
                getString(R.string.text_enable_notification_to_use_hover_menu)
            )
        } else if (intent?.hasExtra("isHoverMenuEnabled") == true) {
            // 处理悬浮窗状态更新
            val isEnabled = intent.getBooleanExtra("isHoverMenuEnabled", false)
            // The flag is stored before the broadcast, so listeners read the new value.
            PreferencesStore.getInstance(this).setHoverMenuEnabled(isEnabled)
            broadcastIconStatus()
            if (isEnabled) {
                remoteViews.setTextViewText(R.id.top_app_hover_menu_main, getString(R.string.label_hover_menu_show))
                remoteViews.setViewVisibility(R.id.clickDisable, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.clickEnable, View.GONE)
            } else {
                remoteViews.setTextViewText(R.id.top_app_hover_menu_main, getString(R.string.label_hover_menu_hide))
                remoteViews.setViewVisibility(R.id.clickEnable, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.clickDisable, View.GONE)
            }
        } else if (intent != null) {
            // Falls back to this app's package when the intent names none.
            var currentPackage = intent.getStringExtra("packageName") ?: packageName
            val removed = intent.getBooleanExtra("removed", false)
            val isHoverMenuEnabled = PreferencesStore.getInstance(this).isHoverMenuEnabled
            broadcastIconStatus()
            if (isHoverMenuEnabled) { // 悬浮窗开启状态
                // show runs on every package change, but otherwise only when the hover service is
                // not already running.
                if (intent.hasExtra("packageName") || !TopAppHoverMenuService.isRunning()) {
                    TopAppHoverMenuService.show(this, currentPackage, removed)
                }
                remoteViews.setTextViewText(R.id.top_app_hover_menu_main, getString(R.string.label_hover_menu_show))
                remoteViews.setViewVisibility(R.id.clickDisable, View.VISIBLE)
                remoteViews.setViewVisibility(R.id.clickEnable, View.GONE)
            } else { // 悬浮窗关闭状态
                // On removal, if "p1" is tracked and "p1" is removed, tracking resets to this
                // app's package. If "p2" is removed, "p1" is kept. A non-removal change records
                // the new package.
                if (intent.hasExtra("packageName")) {
                    if (removed) {
                        if (currentPackage == SupplyService.currentPackage) {
                            currentPackage = packageName
                        } else {
                            currentPackage = SupplyService.currentPackage
                        }
                    }
                    SupplyService.setCurrentPackage(currentPackage)
                }
                remoteViews.setTextViewText(R.id.top_app_hover_menu_main, getString(R.string.label_hover_menu_hide))
                remoteViews.setViewVisibility(R.id.clickDisable, View.GONE)
                remoteViews.setViewVisibility(R.id.clickEnable, View.VISIBLE)
            }
        }

        // 创建通知栏
        notification = NotificationCompat.Builder(this, "foreground_notification_channel")
            .setSmallIcon(R.drawable.ic_app_icon)
            .setCustomContentView(remoteViews)
            .setCustomBigContentView(remoteViews)
            .build()

        // Callers start this service with startForegroundService, so startForeground is called on
        // every start, even when the service stops right after.
        this.startForeground(1, notification)

        if (!PreferencesStore.getInstance(this).isHoverMenuEnabled) {
            // Reads the stored flag again, so a false value just saved above also stops the
            // service.
            stopForeground(true) // 移除通知栏
            stopSelf() // 停止服务
        }

        // START_STICKY lets the system restart the service with a null intent.
        return START_STICKY
    }

    object PackageRemovedReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (context != null && intent != null && intent.action == Intent.ACTION_PACKAGE_REMOVED) {
                // Only full removals are forwarded, with EXTRA_DATA_REMOVED true and
                // EXTRA_REPLACING false, so app updates are ignored. The package name is the
                // scheme-specific part of the "package:" data URI.
                if (!TextUtils.isEmpty(intent.data?.schemeSpecificPart) &&
                    intent.getBooleanExtra(Intent.EXTRA_DATA_REMOVED, false) &&
                    !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
                ) {
                    notifyPackageChange(context, intent.data?.schemeSpecificPart, true)
                }
            }
        }
    }
}
