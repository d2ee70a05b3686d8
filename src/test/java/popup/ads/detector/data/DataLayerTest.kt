/*
 * Tests of the Room data layer: records and whitelist entries written through RecordRepository and
 * WhitelistRepository, read back both directly and through the LiveData of RecordViewModel and
 * WhitelistViewModel, plus opening a version-1 database file. Repository calls run through io, off
 * the main thread. LiveData values are read with await, which observes while it idles the main
 * looper. Each test starts with the database and preferences singletons cleared and closes its
 * database afterwards.
 */
package popup.ads.detector.data

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.data.PreferencesStore
import app.data.RecordEntity
import app.data.RecordRepository
import app.data.WhitelistEntity
import app.data.WhitelistRepository
import app.topapp.whitelist.WhitelistViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import popup.ads.detector.io
import whitelist.RecordViewModel
import whitelist.RecordViewModelFactory

@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        // Both are process-wide singletons; each test has a fresh data directory.
        AppDatabase.setInstance(null)
        PreferencesStore.setInstance(null)
    }

    @After
    fun close() {
        AppDatabase.getInstance()?.close()
    }

    /**
     * Room LiveData computes only while it has an active observer, so an empty observer is
     * attached for the wait. The loop polls up to 300 times with 10 ms sleeps, about 3 s, and
     * returns the last value even if until never held, so the assertion reports the mismatch.
     * finally detaches the observer on every exit.
     */
    private fun <T> LiveData<T>.await(until: (T?) -> Boolean): T? {
        val observer = Observer<T> {}
        observeForever(observer)
        try {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (until(value)) return value
                Thread.sleep(10)
            }
            return value
        } finally {
            removeObserver(observer)
        }
    }

    /**
     * Takes names from both entity types, so one helper serves records and whitelist entries.
     */
    private fun names(list: List<*>?) = list!!.map { (it as? RecordEntity)?.packageName ?: (it as WhitelistEntity).packageName }

    @Test
    fun recordsAreAddedReplacedClearedDeletedAndListedNewestFirst() {
        val repo = RecordRepository(AppDatabase.getDatabase(context).recordDao())
        val records = RecordViewModelFactory(repo).create(RecordViewModel::class.java).records
        io {
            // The blank name is not stored, and adding a.app again replaces its row and makes it
            // the newest. The result is therefore a.app then b.app.
            repo.addRecord(" ")
            repo.addRecord("a.app")
            repo.addRecord("b.app")
            repo.addRecord("a.app")
        }
        assertEquals(listOf("a.app", "b.app"), names(io { repo.getAllRecords() }))
        assertEquals(listOf("a.app", "b.app"), names(records.await { it?.size == 2 }))

        io { repo.setCleared("a.app", true) }
        // A cleared record drops out of the LiveData list, but getAllRecords still returns it with
        // isCleared true.
        assertEquals(listOf("b.app"), names(records.await { it?.size == 1 }))
        assertEquals(listOf(true, false), io { repo.getAllRecords() }.map { (it as RecordEntity).isCleared })

        io { repo.clearAll() }
        // After clearAll the LiveData list is empty. The last assert shows a.app is still in the
        // table, so clearAll hides records from this list without deleting every row.
        assertEquals(emptyList<String>(), names(records.await { it?.isEmpty() == true }))
        io { repo.addRecord("b.app") }
        assertEquals(listOf("b.app"), names(records.await { it?.size == 1 }))

        io { repo.deleteByPackage("b.app") }
        assertEquals(listOf("a.app"), names(io { repo.getAllRecords() }))
    }

    @Test
    fun whitelistAddsOnceRemovesAndAnswersIsWhitelisted() {
        val repo = WhitelistRepository(AppDatabase.getDatabase(context).whitelistDao())
        val live = WhitelistViewModel(repo).whitelistLiveData
        io {
            // The empty name is not stored, and the second x.app is not stored twice. The listing
            // puts y.app first, so the repeat add did not move x.app.
            repo.addToWhitelist("")
            repo.addToWhitelist("x.app")
            repo.addToWhitelist("y.app")
            repo.addToWhitelist("x.app")
        }
        assertEquals(listOf("y.app", "x.app"), names(io { repo.getAllPackages() }))
        assertEquals(listOf("y.app", "x.app"), names(live.await { (it as List<*>?)?.size == 2 } as List<*>))
        assertTrue(io { repo.isWhitelisted("x.app") })
        // A blank name is never reported as whitelisted.
        assertFalse(io { repo.isWhitelisted("z.app") || repo.isWhitelisted(" ") })

        io { repo.removeFromWhitelist("x.app") }
        assertFalse(io { repo.isWhitelisted("x.app") })
        assertEquals(listOf("y.app"), names(live.await { (it as List<*>?)?.size == 1 } as List<*>))
    }

    @Test
    fun version1DatabaseMigratesToTheSchemaRoomValidates() {
        // The database file name AppDatabase opens, written beforehand as a version-1 schema with
        // no cleared column.
        val file = context.getDatabasePath("local-db")
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE records (packageName TEXT NOT NULL, instantTime INTEGER NOT NULL, id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)")
            db.execSQL("INSERT INTO records (packageName, instantTime) VALUES ('old.app', 1000)")
            db.version = 1
        }
        val database = AppDatabase.getDatabase(context)
        val records = io { RecordRepository(database.recordDao()).getAllRecords() }
        // The migrated row keeps its package and time, with isCleared false.
        assertEquals(listOf(RecordEntity("old.app", java.time.Instant.ofEpochMilli(1000), false)), records)
        val whitelist = WhitelistRepository(database.whitelistDao())
        io { whitelist.addToWhitelist("w.app") }
        assertTrue(io { whitelist.isWhitelisted("w.app") })
        // Opening through Room upgrades the file to version 3, and the whitelist table created on
        // the way accepts writes.
        assertEquals(3, io { database.openHelper.readableDatabase.version })
    }
}
