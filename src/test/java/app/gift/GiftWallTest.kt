/*
 * Robolectric tests for the gift grid and gift list screens. Gifts come from a remote config file
 * built in setUp, and each gift's icon URL points at a 20-pixel-wide PNG. AsyncTask work is queued
 * in background rather than run, and settle drains that queue and the main looper together, so
 * tests can check a screen before and after loading. State shared across tests (stored packages,
 * the bitmap memory cache, AdManager's gift list and the icon cache files) is reset in setUp
 * before each test.
 */
package app.gift

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chibatching.kotpref.Kotpref
import com.facebook.shimmer.ShimmerDrawable
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import giftmodel.GiftList
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowToast
import p.d.q.AdManager
import p.d.q.data.LocalConfig
import popup.ads.detector.R
import remoteconfig.RemoteConfigInitializer
import java.awt.image.BufferedImage
import java.io.File
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

/**
 * The screen is tall enough for all six rows to be laid out, which rows relies on when it asserts
 * every position has a view holder.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1400dp")
class GiftWallTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val app = RuntimeEnvironment.getApplication()
    private val packages = listOf("com.example.a", "com.example.b", "com.example.c", "com.example.d", "com.example.e", "com.example.f")
    /**
     * Holds the background tasks in the order they were submitted. settle runs them first-in
     * first-out, and rebindRowZeroAndLoadOutOfOrder runs them last-in first-out.
     */
    private val background = ArrayDeque<Runnable>()
    private lateinit var icon: File

    @Before
    fun setUp() {
        // background work (LoadGiftsTask, BitmapCache) runs when the test says so
        ShadowPausedAsyncTask.overrideExecutor { background.add(it) }
        icon = tmp.newFile("icon.png")
        // The tests check this 20-pixel width to tell a loaded icon apart from any other image.
        ImageIO.write(BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB), "png", icon)
        Kotpref.init(app)
        // Stored packages decide badges and taps, so they are cleared before each test.
        LocalConfig.INSTANCE.preferences.edit().clear().commit()
        BitmapCache.instance.cache.clear()
        // An empty gift list leaves the list screen with no cached gifts unless a test calls
        // cacheGifts.
        AdManager.instance.setAdConfigs(GiftList())
        // the key is read once per process, so the tests share its folder: made where missing, and
        // rid of the icon files that an earlier test left there
        File(AdManager.instance.adUnitKey).parentFile!!.mkdirs()
        // Each icon's cache file path is the key string followed by the package name, for example
        // the key plus com.example.a.
        for (pkg in packages) File(AdManager.instance.adUnitKey + pkg).delete()
        // Titles and descriptions take the package's last letter, so com.example.c gets "Title c"
        // and "About c".
        remoteConfig(packages.joinToString(",") {
            """{"packageName":"$it","title":"Title ${it.last()}","description":"About ${it.last()}","iconUrl":"${icon.toURI()}"}"""
        })
    }

    /** Remote config read from a file holding this gift list, as the app starts it. */
    private fun remoteConfig(gifts: String) {
        val file = tmp.newFile()
        file.writeText("""{"gift_list":[$gifts]}""")
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, file.path)
        RemoteConfigInitializer.init(app)
    }

    /**
     * Runs several rounds because a task finishing on the main looper can queue more background
     * work, such as icon loads after the list loads. A later round then runs that work.
     */
    private fun settle() = repeat(5) {
        while (background.isNotEmpty()) background.removeFirst().run()
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
    }

    private fun <T : Activity> start(cls: Class<T>): T = Robolectric.buildActivity(cls).setup().get()

    private fun Activity.rows(id: Int): List<View> {
        val list = findViewById<RecyclerView>(id)
        // The !! assertions fail if any adapter position has no laid-out holder.
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The remote gift list into AdManager's cache, where the list screen reads it. */
    private fun cacheGifts() = AdManager.instance.setAdConfigs(AdManager.instance.adConfigs)

    /**
     * [tap] on the first gift without a store app opens nothing; on the second, with one, opens its store
     * page there with [referrer]. Each stores its package and logs the two promotion events.
     */
    private fun assertTapsStoreAndOpenStorePage(referrer: String, tap: (Int) -> Unit) {
        // Clearing the log means the comparison below sees only the events from this tap.
        ShadowLog.clear()
        tap(0)
        settle()
        // With no store app registered yet, the tap opens nothing but still stores the package and
        // logs.
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(LocalConfig.INSTANCE.containsKey("com.example.a"))
        assertEquals(listOf("event promotion action=com_example_a", "event promotion action=total"),
            ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg })

        val store = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        // Registering a launcher activity for the Play Store package makes the second tap find a
        // store app to open.
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store,
            IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        tap(1)
        settle()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(store, opened.component)
        // The referrer query is URL-encoded: for rd_gift it reads
        // utm_source%3Drd_gift%26utm_medium%3Dclick_download, which decodes to
        // utm_source=rd_gift&utm_medium=click_download.
        assertEquals("https://play.google.com/store/apps/details?id=com.example.b" +
            "&referrer=utm_source%3D$referrer%26utm_medium%3Dclick_download", opened.dataString)
        assertTrue(LocalConfig.INSTANCE.containsKey("com.example.b"))
    }

    @Test
    fun gridShowsShimmerThenGiftsInThreeColumnsWithIconsFromUrlThenFromCache() {
        // Storing b before start is what the badge assertion below checks against.
        LocalConfig.INSTANCE.putString("com.example.b", "com.example.b")
        var activity = start(GiftGridActivity::class.java)
        val skeleton = activity.findViewById<ImageView>(R.id.gift_skeleton)
        // Before settle runs the load, only the shimmer skeleton is visible.
        assertEquals(View.VISIBLE, skeleton.visibility)
        val shimmer = skeleton.drawable as ShimmerDrawable
        settle()
        assertEquals(View.GONE, skeleton.visibility)
        // Once the gifts arrive, the skeleton is hidden and its shimmer is stopped.
        assertFalse(shimmer.isShimmerStarted)
        val grid = activity.findViewById<RecyclerView>(R.id.rec_gift)
        assertEquals(3, (grid.layoutManager as GridLayoutManager).spanCount)
        var cells = activity.rows(R.id.rec_gift)
        assertEquals(listOf("Title a", "Title b", "Title c", "Title d", "Title e", "Title f"), cells.map { it.text(R.id.tv_app_name) })
        // the grid's badge is for the first three whose package is not stored
        assertEquals(listOf(true, false, true, false, false, false), cells.map { it.findViewById<View>(R.id.iv_status).visibility == View.VISIBLE })
        fun iconWidths() = cells.map { (it.findViewById<ImageView>(R.id.iv_icon).drawable as BitmapDrawable).bitmap.width }
        assertEquals(List(6) { 20 }, iconWidths())
        // Each package's cache file holds exactly the bytes of the source PNG.
        for (pkg in packages) assertArrayEquals(icon.readBytes(), File(AdManager.instance.adUnitKey + pkg).readBytes())

        // the URL is gone and memory is cleared: the icons come from the cache files
        assertTrue(icon.delete())
        BitmapCache.instance.cache.clear()
        activity.finish()
        // A fresh activity binds every cell again, so the icons must be read back from the cache
        // files.
        activity = start(GiftGridActivity::class.java)
        settle()
        cells = activity.rows(R.id.rec_gift)
        assertEquals(List(6) { 20 }, iconWidths())
    }

    @Test
    fun gridTapStoresPackageOpensStoreAppAndLogsPromotionAndToolbarActs() {
        val activity = start(GiftGridActivity::class.java)
        settle()
        assertTapsStoreAndOpenStorePage("rd_gift") { activity.rows(R.id.rec_gift)[it].performClick() }
        // The tap stored com.example.b, so its cell's badge is gone.
        assertEquals(View.GONE, activity.rows(R.id.rec_gift)[1].findViewById<View>(R.id.iv_status).visibility)

        activity.findViewById<View>(R.id.action_icon).performClick()
        // The toolbar's action icon only shows a toast.
        assertEquals(app.getString(R.string.gift_toast_message), ShadowToast.getTextOfLatestToast())
        activity.findViewById<View>(R.id.back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listShowsCachedGiftsWithBadgeOnFirstFiveNotStoredAndUpFinishes() {
        LocalConfig.INSTANCE.putString("com.example.b", "com.example.b")
        // Copying the remote list into AdManager's cache lets the list screen read the gifts from
        // there.
        cacheGifts()
        val activity = start(GiftListActivity::class.java)
        settle()
        val rows = activity.rows(R.id.recycler_view)
        assertEquals(listOf("Title a", "Title b", "Title c", "Title d", "Title e", "Title f"), rows.map { it.text(R.id.title) })
        assertEquals(listOf("About a", "About b", "About c", "About d", "About e", "About f"), rows.map { it.text(R.id.subtitle) })
        // Badges apply within the first five positions. With b stored, that gives a, c, d and e; f
        // at the sixth position gets none.
        assertEquals(listOf(true, false, true, true, true, false), rows.map { it.findViewById<View>(R.id.badge).visibility == View.VISIBLE })
        assertEquals(List(6) { 20 }, rows.map { (it.findViewById<ImageView>(R.id.icon).drawable as BitmapDrawable).bitmap.width })
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun listLoadsRemoteGiftsIntoEmptyCacheAndTapStoresPackageOpensStoreAppAndLogsPromotion() {
        // No cacheGifts here, so the list starts from the empty gift list set in setUp and has to
        // fetch the remote gifts.
        val activity = start(GiftListActivity::class.java)
        settle()
        assertEquals(listOf("Title a", "Title b", "Title c", "Title d", "Title e", "Title f"),
            activity.rows(R.id.recycler_view).map { it.text(R.id.title) })
        // On the list, the store is opened from each row's action button, with the rd_v2_gift
        // referrer.
        assertTapsStoreAndOpenStorePage("rd_v2_gift") {
            activity.rows(R.id.recycler_view)[it].findViewById<View>(R.id.action_button).performClick()
        }
        assertEquals(View.GONE, activity.rows(R.id.recycler_view)[1].findViewById<View>(R.id.badge).visibility)
    }

    /**
     * The holder of row 0 is bound to [first], then to [second], with memory cleared so both icons load in the
     * background; the second game's load runs first and the first game's late load after it.
     */
    private fun rebindRowZeroAndLoadOutOfOrder(activity: Activity, id: Int, first: Int, second: Int): ImageView {
        val list = activity.findViewById<RecyclerView>(id)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        val holder = list.findViewHolderForAdapterPosition(0)!!
        BitmapCache.instance.cache.clear()
        adapter.bindViewHolder(holder, first)
        adapter.bindViewHolder(holder, second)
        // Running the newest tasks first completes the second game's icon load before the first
        // game's stale one.
        while (background.isNotEmpty()) background.removeLast().run()
        // Idling the main looper delivers both results to the rebound holder.
        ShadowLooper.idleMainLooper()
        return holder.itemView.findViewById(if (id == R.id.rec_gift) R.id.iv_icon else R.id.icon)
    }

    @Test
    fun aRecycledRowShowsOnlyTheIconOfTheGameItNowShows() {
        val wide = tmp.newFile("wide.png")
        ImageIO.write(BufferedImage(30, 10, BufferedImage.TYPE_INT_ARGB), "png", wide)
        // c's icon URL points to a file that is never created, so its load fails.
        remoteConfig(listOf("com.example.a" to icon, "com.example.b" to wide, "com.example.c" to File(tmp.root, "gone.png"))
            .joinToString(",") { (pkg, file) -> """{"packageName":"$pkg","title":"T","iconUrl":"${file.toURI()}"}""" })
        val grid = start(GiftGridActivity::class.java)
        settle()
        val cell = rebindRowZeroAndLoadOutOfOrder(grid, R.id.rec_gift, 0, 1)
        // 30 is b's wide icon; a's 20-pixel icon arriving late must not replace it.
        assertEquals(30, (cell.drawable as BitmapDrawable).bitmap.width)

        // the list row showed a's icon; c's icon fails to load, so it shows the default icon
        val list = start(GiftListActivity::class.java)
        settle()
        val row = rebindRowZeroAndLoadOutOfOrder(list, R.id.recycler_view, 0, 2)
        // The failed load for c leaves the default gift icon instead of a's earlier icon.
        assertEquals(R.drawable.ic_launcher_gift_icon, shadowOf(row.drawable).createdFromResId)
    }

    @Test
    fun emptyGiftListAndEmptyCacheLeaveBothScreensEmptyWithoutFailing() {
        // An empty string yields {"gift_list":[]}, an empty remote gift list.
        remoteConfig("")
        val grid = start(GiftGridActivity::class.java)
        settle()
        assertEquals(0, grid.findViewById<RecyclerView>(R.id.rec_gift).adapter!!.itemCount)
        // Both screens stay open with zero items rather than finishing or throwing.
        assertFalse(grid.isFinishing)
        val list = start(GiftListActivity::class.java)
        settle()
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount)
        assertFalse(list.isFinishing)
    }
}
