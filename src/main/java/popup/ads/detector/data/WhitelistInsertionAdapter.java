package popup.ads.detector.data;

import C0.e_2;

import C5.WhitelistEntity;

import E4.Intrinsics;

import t0.f_2;

/**
 * Binds a WhitelistEntity to the two placeholders of the insert statement.
 */
public final class WhitelistInsertionAdapter extends f_2 {
    WhitelistInsertionAdapter() {
    }

    @Override
    public void a(e_2 statement, Object entity) {
        bindEntity(statement, (WhitelistEntity) entity);
    }

    // An id of 0 is stored as NULL so that SQLite assigns a new row id.
    @Override
    protected String b() {
        return "INSERT OR IGNORE INTO `white_list` (`packageName`,`id`) VALUES (?,nullif(?, 0))";
    }

    /**
     * Parameter indexes are 1-based and follow the column list: 1 is packageName and 2 is id.
     */
    protected void bindEntity(e_2 statement, WhitelistEntity entity) {
        Intrinsics.e(statement, "statement");
        Intrinsics.e(entity, "entity");
        statement.N(1, entity.getPackageName());
        statement.h(2, entity.getHitCount());
    }
}
