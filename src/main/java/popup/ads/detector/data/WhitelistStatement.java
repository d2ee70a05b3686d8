package popup.ads.detector.data;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.sqlite.SQLiteStatement;

import app.data.WhitelistEntity;

/**
 * Deletes one white_list row by id. WhitelistDaoImpl keeps one instance as clearStatement.
 */
public final class WhitelistStatement extends EntityDeleteOrUpdateAdapter {
    WhitelistStatement() {
    }

    @Override
    protected String createQuery() {
        return "DELETE FROM `white_list` WHERE `id` = ?";
    }

    @Override
    protected void bind(SQLiteStatement statement, Object entity) {
        statement.bindLong(1, ((WhitelistEntity) entity).getHitCount());
    }
}
