/*
 * Gives Room the insert statement for a WhitelistEntity and binds the entity's package name and
 * hit count to its two parameters.
 */
package popup.ads.detector.data;

import androidx.sqlite.SQLiteStatement;

import app.data.WhitelistEntity;

import kotlin.jvm.internal.Intrinsics;

import androidx.room.EntityInsertAdapter;

public final class WhitelistInsertionAdapter extends EntityInsertAdapter {
    WhitelistInsertionAdapter() {
    }

    @Override
    public void bind(SQLiteStatement statement, Object entity) {
        // Callers must pass a WhitelistEntity; any other type fails the cast.
        bindEntity(statement, (WhitelistEntity) entity);
    }

    // An id of 0 is stored as NULL so that SQLite assigns a new row id.
    @Override
    protected String createQuery() {
        return "INSERT OR IGNORE INTO `white_list` (`packageName`,`id`) VALUES (?,nullif(?, 0))";
    }

    protected void bindEntity(SQLiteStatement statement, WhitelistEntity entity) {
        Intrinsics.checkNotNullParameter(statement, "statement");
        Intrinsics.checkNotNullParameter(entity, "entity");
        statement.bindText(1, entity.getPackageName());
        // The hit count goes into id. Example: a hit count of 0 becomes NULL and gets a fresh row
        // id; a hit count of 7 targets id 7, and if that row already exists OR IGNORE skips the
        // insert.
        statement.bindLong(2, entity.getHitCount());
    }
}
