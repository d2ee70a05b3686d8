package app.data;

import app.text.StringUtils;

import androidx.lifecycle.A_2;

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
        // Blank names return false without querying the DAO.
        return !StringUtils.isBlank(packageName) && this.whitelistDao.countByPackage(packageName) > 0;
    }

    public final A_2 getAll() {
        return this.whitelistDao.getAll();
    }

    public final List getAllPackages() {
        return this.whitelistDao.getAllPackages();
    }

    public final void addToWhitelist(String packageName) {
        E4.n_2.e(packageName, "packageName");
        // Blank names are ignored, matching isWhitelisted, so this method never stores a blank
        // package.
        if (StringUtils.isBlank(packageName)) {
            return;
        }
        this.whitelistDao.insert(new WhitelistEntity(packageName));
    }

}
