/*
 * Declares the record queries that RecordDao_Impl implements, and a helper that builds an upsert
 * from two of them.
 */
package popup.ads.detector.data;

import app.data.RecordEntity;

import E4.n_2;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface RecordDao {
    List getRecords();

    LiveData getAll();

    void markAllCleared();

    void updateCleared(
            String packageName,
            boolean cleared
    );

    void insertRecord(RecordEntity recordEntity);


    void deleteByPackageName(String packageName);

    void upsertRecord(RecordEntity recordEntity);

    abstract class RecordDaoHelper {

        // Replaces any stored record of the same package with the given one.
        public static void upsert(RecordDao dao, RecordEntity recordEntity) {
            n_2.e(recordEntity, "recordEntity");
            // Deleting first removes every earlier row of that package before the insert runs.
            dao.deleteByPackageName(recordEntity.getPackageName());
            dao.insertRecord(recordEntity);
        }
    }

}
