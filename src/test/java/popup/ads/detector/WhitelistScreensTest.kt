/*
 * Robolectric tests of WhitelistActivity and AddWhitelistActivity, run against the app's real Room
 * database and repositories. Each test seeds packages and records through the repositories on an
 * IO thread, starts the activity, and polls with waitUntil, because the screens load and write on
 * background threads. Ad-removal ownership is switched through BillingProcessor.setOwnedForTesting
 * and cleared again in tearDown. Besides what the screens show, the tests check what they write
 * back: whitelist membership, each record's cleared flag, and the SupplyService start carrying
 * packageName and removed extras.
 */
package popup.ads.detector

import android.app.Activity
import android.content.Intent
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import app.data.AddWhitelistEntity
import app.data.PreferencesStore
import app.data.RecordEntity
import app.data.RecordRepository
import app.data.WhitelistRepository
import com.anjlab.android.iab.v3.BillingProcessor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import popup.ads.detector.data.AppDatabase
import popup.ads.detector.view.NoWhitelistView

@RunWith(RobolectricTestRunner::class)
class WhitelistScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each access builds a repository over the current database singleton; after
     * setUp clears the singleton, this reaches the database opened in this test.
     */
    private val whitelist get() = WhitelistRepository(AppDatabase.getDatabase(app).whitelistDao())
    private val records get() = RecordRepository(AppDatabase.getDatabase(app).recordDao())

    @Before
    fun setUp() {
        AppDatabase.setInstance(null)
        PreferencesStore.setInstance(null)
        // Runs the androidx.startup initializers the way the provider would at app launch, before
        // any screen is built.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
    }

    @After
    fun tearDown() {
        // Clears the owned flag set in addWithThePurchaseOpensTheAddScreen so it cannot reach the
        // next test.
        BillingProcessor.setOwnedForTesting(REMOVE_ADS, false)
        // getInstance may be null when a test never opened the database; the safe call skips close
        // then.
        AppDatabase.getInstance()?.close()
    }

    /**
     * Sorted, so comparisons do not depend on the order the repository returns.
     */
    private fun whitelisted() = io { whitelist.getAllPackages() }.map { it.packageName }.sorted()

    /**
     * single throws if the package has no record or more than one. The cast is needed because
     * getAllRecords yields untyped items.
     */
    private fun cleared(packageName: String) =
        io { records.getAllRecords() }.map { it as RecordEntity }.single { it.packageName == packageName }.isCleared

    /** The last start of SupplyService, once one comes: the adapters tell it from the main thread or IO. */
    private fun toldSupplyService(): Intent {
        var told: Intent? = null
        // Each poll drains every queued started-service intent and keeps the last one. Because the
        // queue is consumed, a later call sees only starts made after this one.
        waitUntil { generateSequence { shadowOf(app).nextStartedService }.lastOrNull()?.also { told = it } != null }
        assertEquals(SupplyService::class.java.name, told!!.component!!.className)
        return told!!
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and list exist
     * when this returns.
     */
    private fun <T : Activity> start(type: Class<T>): T = Robolectric.buildActivity(type).setup().get()

    private fun Activity.list() = findViewById<RecyclerView>(R.id.recycler_view)

    /** The row of the list showing [name], once it is bound. */
    private fun Activity.row(name: String): View {
        var row: View? = null
        // Only children attached to the RecyclerView are searched, so a row that is not bound is
        // not found and the wait goes on until it is.
        waitUntil {
            val list = list()
            row = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.text_name).text == name }
            row != null
        }
        return row!!
    }

    private fun Activity.shownNames(): List<String> {
        val list = list()
        // Reads only the attached rows, sorted by name.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text_name).text.toString() }.sorted()
    }

    @Test
    fun whitelistShowsStoredAppsDropsGoneOnesAndItsButtonRemovesOneWhoseRecordsAreNoLongerCleared() {
        installApp("a.app", "Alpha")
        installApp("b.app", "Beta")
        io {
            whitelist.addToWhitelist("a.app")
            // gone.app has no installed package; the screen is expected to drop it from the store.
            whitelist.addToWhitelist("gone.app")
            whitelist.addToWhitelist("b.app")
            records.addRecord("a.app")
            // a.app's record starts out cleared, so the test can see removal from the whitelist
            // set it back to not cleared.
            records.setCleared("a.app", true)
        }
        val activity = start(WhitelistActivity::class.java)
        // the entry whose app is gone is dropped from the store and the list
        waitUntil { whitelisted() == listOf("a.app", "b.app") && activity.list().adapter!!.itemCount == 2 }
        // Waits until the Beta row is bound before reading the shown names.
        activity.row("Beta")
        assertEquals(listOf("Alpha", "Beta"), activity.shownNames())

        activity.row("Alpha").findViewById<View>(R.id.button_action).performClick()
        // Removing a.app does three things: takes it off the whitelist, marks its record not
        // cleared and drops its row.
        waitUntil { whitelisted() == listOf("b.app") && !cleared("a.app") && activity.list().adapter!!.itemCount == 1 }
        val told = toldSupplyService()
        assertEquals("a.app", told.getStringExtra("packageName"))
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(told.getBooleanExtra("removed", true))
    }

    @Test
    fun addWithoutThePurchaseShowsTheUnlockDialogWhoseBuyNowRunsARefusedPurchase() {
        // a stored flag is no purchase: the restored purchase history turns it off and ads show
        PreferencesStore.getInstance(app).setAdsRemoved(true)
        // The stored flag is true at start; the restored purchase history must turn it off.
        val activity = start(WhitelistActivity::class.java)
        val empty = activity.findViewById<NoWhitelistView>(R.id.no_whitelist_view)
        waitUntil { empty.isShown && !PreferencesStore.getInstance(app).isAdsRemoved }
        // With ads not removed, the ad container is visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.adRoot).visibility)

        empty.findViewById<View>(R.id.btn_add).performClick()
        val first = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(first.isShowing)
        // The first dialog is dismissed so the toolbar menu path can be checked next.
        first.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()

        shadowOf(activity).clickMenuItem(R.id.action_add)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The menu path opens a new dialog; the first one is not reused.
        assertTrue(dialog !== first && dialog.isShowing)
        // The message is built from the unlock_whitelist_desc string with the argument 3L.
        assertEquals(app.getString(R.string.unlock_whitelist_desc, 3L), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        // The purchase outcome is read from the event logged under the FirebaseAnalytics tag.
        waitUntil { ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "event Purchase action=failed" } }
        assertFalse(PreferencesStore.getInstance(app).isAdsRemoved)
        // A failed purchase opens no screen.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun addWithThePurchaseOpensTheAddScreen() {
        BillingProcessor.setOwnedForTesting(REMOVE_ADS, true)
        val activity = start(WhitelistActivity::class.java)
        // Owned ad removal is picked up from billing and stored as ads removed.
        waitUntil { PreferencesStore.getInstance(app).isAdsRemoved }
        // With ads removed, the ad container is gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.adRoot).visibility)

        activity.findViewById<View>(R.id.btn_add).performClick()
        assertEquals(AddWhitelistActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        // The add screen opens straight away, with no dialog shown before it.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun addScreenListsUserAppsMarksWhitelistedFiltersAndItsButtonTogglesAnApp() {
        installApp("c.app", "Chrome")
        installApp("m.app", "Maps")
        // Settings is flagged as a system app, and the count of 2 below shows it is left out.
        installApp("s.app", "Settings", system = true)
        io {
            whitelist.addToWhitelist("m.app")
            records.addRecord("c.app")
        }
        val activity = start(AddWhitelistActivity::class.java)
        // Cast to ListAdapter so the submitted entities can be read through currentList.
        val adapter = activity.list().adapter as androidx.recyclerview.widget.ListAdapter<*, *>
        // Maps each shown app name to whether it is marked as added.
        fun added() = adapter.currentList.map { it as AddWhitelistEntity }.associate { it.appName to it.isAdded }
        waitUntil { adapter.itemCount == 2 }
        assertEquals(mapOf("Chrome" to false, "Maps" to true), added())

        val search = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // The query cHR matches Chrome, so the filter ignores case.
        search.setQuery("cHR", false)
        waitUntil { added().keys == setOf("Chrome") }
        // A blank query brings back the full list.
        search.setQuery(" ", false)
        waitUntil { added().keys == setOf("Chrome", "Maps") }

        val button = activity.row("Chrome").findViewById<View>(R.id.button_action)
        button.performClick()
        // Adding c.app puts it on the whitelist and marks its record cleared.
        waitUntil { whitelisted() == listOf("c.app", "m.app") && cleared("c.app") }
        var told = toldSupplyService()
        assertEquals("c.app", told.getStringExtra("packageName"))
        // Adding sends removed as true; the default false makes the extra required.
        assertTrue(told.getBooleanExtra("removed", false))

        activity.row("Chrome").findViewById<View>(R.id.button_action).performClick()
        // A second click on the same row undoes both changes.
        waitUntil { whitelisted() == listOf("m.app") && !cleared("c.app") }
        told = toldSupplyService()
        assertEquals("c.app", told.getStringExtra("packageName"))
        assertFalse(told.getBooleanExtra("removed", true))

        // whitelisted elsewhere, the app comes back marked on a refresh and its row shows the remove button
        io { whitelist.addToWhitelist("c.app") }
        // onRefresh reloads the list, so the entry added directly through the repository shows up.
        activity.onRefresh()
        waitUntil {
            val icon = activity.row("Chrome").findViewById<ImageView>(R.id.button_action).drawable
            // The remove state is told apart by the row's action icon, which comes from ic_delete.
            shadowOf(icon).createdFromResId == R.drawable.ic_delete
        }
    }

    private companion object {
        /**
         * The product id passed to setOwnedForTesting.
         */
        const val REMOVE_ADS = "popup.ads.detector.remove_ads"
    }
}
