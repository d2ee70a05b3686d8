/*
 * A hover menu with a single section whose tab shows an app icon and whose content shows that
 * app's details. showPackage looks the package up, updates both views and records the name, which
 * getSelectedPackage then returns. Both getSection overloads ignore their argument.
 */
package app.topapp

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import io.mattcarroll.hover.HoverMenu
import popup.ads.detector.view.AppHoverView

class TopAppPage(private val context: Context) : HoverMenu() {

    /**
     * Built once at construction; showPackage casts the tab and content back to TopAppTabView and
     * AppHoverView, so these types must match.
     */
    private val section = HoverMenu.Section(
        HoverMenu.SectionId("0"),
        createTabView(),
        AppHoverView(context)
    )


    private fun createTabView(): TopAppTabView {
        return TopAppTabView(context)
    }

    override fun getId(): String {
        return "topapp"
    }

    /**
     * Any index returns the one section, in line with getSectionCount returning 1.
     */
    override fun getSection(index: Int): HoverMenu.Section {
        return section
    }

    override fun getSection(sectionId: HoverMenu.SectionId): HoverMenu.Section {
        return section
    }

    override fun getSectionCount(): Int {
        return 1
    }

    /**
     * Empty until a lookup succeeds; a failed lookup keeps the previous value.
     */
    private var selectedPackage = ""

    fun getSelectedPackage() = selectedPackage

    // Shows the icon and details of the given installed app; unknown packages are ignored.
    fun showPackage(packageName: String) {
        if (!packageName.isBlank()) {
            var app: ApplicationInfo? = null
            try {
                app = context.packageManager.getApplicationInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            // The name is stored only after both views are updated, so it tracks the app on
            // display.
            if (app != null) {
                (section.tabView as TopAppTabView).setImageDrawable(context.packageManager.getApplicationIcon(app))
                (section.content as AppHoverView).bindApplicationInfo(app)
                selectedPackage = packageName
            }
        }
    }
}
