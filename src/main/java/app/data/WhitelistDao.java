/*
 * Declares the storage operations the whitelist repository relies on, keyed by package name:
 * listing, counting, deleting and inserting entries.
 */
package app.data;

import androidx.lifecycle.LiveData;

import java.util.List;

public interface WhitelistDao {
    LiveData getAll();

    int countByPackage(String packageName);

    void deleteByPackage(String packageName);

    List getAllPackages();

    void insert(WhitelistEntity entity);
}
