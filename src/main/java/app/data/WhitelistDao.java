package app.data;

import androidx.lifecycle.A_2;

import java.util.List;

public interface WhitelistDao {
    A_2 getAll();

    /**
     * Returns a match count. isWhitelisted treats any value above zero as listed.
     */
    int countByPackage(String packageName);

    void deleteByPackage(String packageName);

    List getAllPackages();

    void insert(WhitelistEntity entity);
}
