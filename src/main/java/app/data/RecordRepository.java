/*
 * Sits over RecordDao, with most methods forwarding to a single DAO call. The exception is
 * addRecord, which drops blank package names and builds a new record stamped with the current
 * time.
 */
package app.data;

import kotlin.text.StringsKt;

import androidx.lifecycle.LiveData;

import java.time.Instant;

import java.util.List;

import popup.ads.detector.data.RecordDao;

public final class RecordRepository {
    private final RecordDao recordDao;

    public RecordRepository(RecordDao recordDao) {
        E4.n_2.e(recordDao, "recordDao");
        this.recordDao = recordDao;
    }

    public final void clearAll() {
        this.recordDao.markAllCleared();
    }

    public final void deleteByPackage(String packageName) {
        E4.n_2.e(packageName, "packageName");
        this.recordDao.deleteByPackageName(packageName);
    }

    public final LiveData getAll() {
        return this.recordDao.getAll();
    }

    public final List getAllRecords() {
        return this.recordDao.getRecords();
    }

    public final void addRecord(String packageName) {
        E4.n_2.e(packageName, "packageName");
        // Blank input, for example three spaces, returns without touching the DAO, so no record is
        // written for it.
        if (StringsKt.isBlank(packageName)) {
            return;
        }
        RecordDao recordDao = this.recordDao;
        Instant instantNow = Instant.now();
        E4.n_2.d(instantNow, "now(...)");
        // Mask 4 makes the constructor take isCleared as false; rowId stays at its default of 0.
        recordDao.upsertRecord(new RecordEntity(packageName, instantNow, false, 4, null));
    }

    public final void setCleared(String packageName, boolean cleared) {
        E4.n_2.e(packageName, "packageName");
        this.recordDao.updateCleared(packageName, cleared);
    }
}
