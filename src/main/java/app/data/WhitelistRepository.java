/*
 * Sits between callers and WhitelistDao, stopping blank package names before they reach storage
 * and turning the DAO's count into a yes-or-no membership answer.
 */
package app.data;

import kotlin.text.StringsKt;

import androidx.lifecycle.LiveData;

import java.util.List;

public final class WhitelistRepository {
    private final WhitelistDao whitelistDao;

    public WhitelistRepository(WhitelistDao whitelistDao) {
        E4.n_2.e(whitelistDao, "whitelistDao");
        this.whitelistDao = whitelistDao;
    }

    public final void removeFromWhitelist(String packageName) {
        E4.n_2.e(packageName, "packageName");
        this.whitelistDao.deleteByPackage(packageName);
    }

    public final boolean isWhitelisted(String packageName) {
        E4.n_2.e(packageName, "packageName");
        // A blank name returns false without a query; otherwise any count above 0 means listed, so
        // a count of 2 still gives true.
        return !StringsKt.isBlank(packageName) && this.whitelistDao.countByPackage(packageName) > 0;
    }

    public final LiveData getAll() {
        return this.whitelistDao.getAll();
    }

    public final List<WhitelistEntity> getAllPackages() {
        return this.whitelistDao.getAllPackages();
    }

    public final void addToWhitelist(String packageName) {
        E4.n_2.e(packageName, "packageName");
        if (StringsKt.isBlank(packageName)) {
            return;
        }
        this.whitelistDao.insert(new WhitelistEntity(packageName));
    }

}
