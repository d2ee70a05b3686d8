package popup.ads.detector.data;

import C5.WhitelistDao;

import C5.WhitelistEntity;

import E4.DefaultConstructorMarker;
import E4.Intrinsics;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import p4.Unit;

import t0.e_2;
import t0.f_2;
import t0.u_2;

import z0.i_2;

/**
 * Data access for the white_list table. Each method hands its SQL to a lambda that gets a
 * connection from db, and every statement is closed in a finally block.
 */
public final class WhitelistDaoImpl implements WhitelistDao {
    public static final Companion Companion = new Companion(null);
    private final u_2 db;
    private final f_2 insertionAdapter = new WhitelistInsertionAdapter();
    private final e_2 clearStatement = new WhitelistStatement();

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final List emptyList() {
            return q4.o_2.i();
        }
    }

    public WhitelistDaoImpl(u_2 db) {
        Intrinsics.e(db, "__db");
        this.db = db;
    }

    /**
     * Binds packageName to the one placeholder and steps the statement once. The statement is
     * closed even if binding or stepping throws.
     */
    private static final Unit executeDelete$lambda$0(String $sql, String $packageName, C0.b_2 _connection) {
        Intrinsics.e(_connection, "_connection");
        C0.e_2 _stmt = _connection.V0($sql);
        try {
            _stmt.N(1, $packageName);
            _stmt.N0();
            return Unit.a;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Reads column 0 of the first row as a long and casts it to int, so counts above
     * Integer.MAX_VALUE would wrap. With no row, the result is 0.
     */
    private static final int executeCount$lambda$2(String $sql, String $packageName, C0.b_2 _connection) {
        Intrinsics.e(_connection, "_connection");
        C0.e_2 _stmt = _connection.V0($sql);
        try {
            _stmt.N(1, $packageName);
            if (_stmt.N0()) {
                return (int) _stmt.getLong(0);
            }
            return 0;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Column indexes are looked up by name once, before the loop, so the column order of SELECT *
     * does not matter. An empty table gives an empty list, not null.
     */
    private static final List<WhitelistEntity> queryEntities$lambda$8(String $sql, C0.b_2 _connection) {
        WhitelistEntity _item;
        Intrinsics.e(_connection, "_connection");
        C0.e_2 _stmt = _connection.V0($sql);
        try {
            int _columnIndexOfPackageName = i_2.c(_stmt, "packageName");
            int _columnIndexOfHitCount = i_2.c(_stmt, "id");
            ArrayList _result = new ArrayList();
            while (_stmt.N0()) {
                String tmpPackageName = _stmt.k0(_columnIndexOfPackageName);
                _item = new WhitelistEntity(tmpPackageName);
                _item.setHitCount(_stmt.getLong(_columnIndexOfHitCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Same row mapping as queryEntities. This copy serves the one-shot getAllPackages.
     */
    private static final List<WhitelistEntity> queryEntitiesOrdered$lambda$10(String $sql, C0.b_2 _connection) {
        WhitelistEntity _item;
        Intrinsics.e(_connection, "_connection");
        C0.e_2 _stmt = _connection.V0($sql);
        try {
            int _columnIndexOfPackageName = i_2.c(_stmt, "packageName");
            int _columnIndexOfHitCount = i_2.c(_stmt, "id");
            ArrayList _result = new ArrayList();
            while (_stmt.N0()) {
                String tmpPackageName = _stmt.k0(_columnIndexOfPackageName);
                _item = new WhitelistEntity(tmpPackageName);
                _item.setHitCount(_stmt.getLong(_columnIndexOfHitCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    private static final Unit insert$lambda$12(WhitelistDaoImpl this$0, WhitelistEntity $whitelistEntity, C0.b_2 _connection) {
        Intrinsics.e(_connection, "_connection");
        this$0.insertionAdapter.c(_connection, $whitelistEntity);
        return Unit.a;
    }

    /**
     * Rows come back newest id first because of ORDER BY id DESC.
     */
    @Override
    public List<WhitelistEntity> getAllPackages() {
        return (List) z0.b_2.d(this.db, true, false,
                given -> queryEntitiesOrdered$lambda$10("SELECT * FROM white_list ORDER BY id DESC", (C0.b_2) given));
    }

    @Override
    public void deleteByPackage(String packageName) {
        Intrinsics.e(packageName, "packageName");
        z0.b_2.d(this.db, false, true,
                given -> executeDelete$lambda$0("DELETE FROM white_list WHERE packageName = ?", packageName, (C0.b_2) given));
    }

    /**
     * A package that is not stored gives 0, so a count above 0 means it is present.
     */
    @Override
    public int countByPackage(String packageName) {
        Intrinsics.e(packageName, "packageName");
        return ((Number) z0.b_2.d(this.db, true, false,
                given -> executeCount$lambda$2("SELECT COUNT(*) FROM white_list WHERE packageName = ?", packageName,
                (C0.b_2) given))).intValue();
    }

    /**
     * Duplicates are dropped without error because the adapter uses INSERT OR IGNORE.
     */
    @Override
    public void insert(WhitelistEntity whitelistEntity) {
        Intrinsics.e(whitelistEntity, "whitelistEntity");
        z0.b_2.d(this.db, false, true, given -> insert$lambda$12(this, whitelistEntity, (C0.b_2) given));
    }

    @Override
    public LiveData<List<WhitelistEntity>> getAll() {
        // The table array names white_list, the same table the query reads.
        return this.db.v().l(new String[]{"white_list"}, false,
                given -> queryEntities$lambda$8("SELECT * FROM white_list ORDER BY id DESC", (C0.b_2) given));
    }
}
