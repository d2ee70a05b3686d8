/*
 * Provides data access for the white_list table on top of Room. Each public method passes a lambda
 * to DBUtil.performBlocking, or for getAll to the invalidation tracker, and that lambda prepares
 * one SQL statement on the given connection, binds the package name, steps it and closes it in a
 * finally block. Reads turn each row into a WhitelistEntity, copying packageName and the id column
 * into its hit count. Writes run in a transaction, and insert counts matching rows before it calls
 * the insertion adapter, so both steps share one connection and one transaction.
 */
package popup.ads.detector.data;

import app.data.WhitelistDao;

import app.data.WhitelistEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.LiveData;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import androidx.room.EntityDeleteOrUpdateAdapter;
import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class WhitelistDaoImpl implements WhitelistDao {
    public static final Companion Companion = new Companion(null);
    private final RoomDatabase db;
    /**
     * Builds the INSERT OR IGNORE statement that insert uses; one instance serves every call on
     * this DAO.
     */
    private final EntityInsertAdapter insertionAdapter = new WhitelistInsertionAdapter();
    private final EntityDeleteOrUpdateAdapter clearStatement = new WhitelistStatement();

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final List emptyList() {
            return CollectionsKt.emptyList();
        }
    }

    public WhitelistDaoImpl(RoomDatabase db) {
        // Fails at once if no database is given; every query in this class runs through this
        // instance.
        Intrinsics.checkNotNullParameter(db, "__db");
        this.db = db;
    }

    /**
     * Runs the parameterised DELETE once. A DELETE returns no rows, so the result of step() is not
     * needed. Deleting a package that is not stored changes nothing and raises no error.
     */
    private static final Unit executeDelete$lambda$0(String $sql, String $packageName, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement _stmt = _connection.prepare($sql);
        try {
            _stmt.bindText(1, $packageName);
            _stmt.step();
            return Unit.INSTANCE;
        } finally {
            // Closing in finally releases the statement even when bind or step throws.
            _stmt.close();
        }
    }

    /**
     * Returns the first column of the first result row, narrowed from long to int. With COUNT(*)
     * this is the number of rows whose packageName equals the bound name, for example 0 when it is
     * absent and 1 after one insert.
     */
    private static final int executeCount$lambda$2(String $sql, String $packageName, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement _stmt = _connection.prepare($sql);
        try {
            _stmt.bindText(1, $packageName);
            if (_stmt.step()) {
                return (int) _stmt.getLong(0);
            }
            // Used when step() yields no row; treated the same as no match.
            return 0;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Backs the LiveData from getAll. Columns are looked up by name, so the order of columns from
     * SELECT * does not matter, but a result without packageName or id throws. An empty table
     * gives an empty list, not null.
     */
    private static final List<WhitelistEntity> queryEntities$lambda$8(String $sql, SQLiteConnection _connection) {
        WhitelistEntity _item;
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement _stmt = _connection.prepare($sql);
        try {
            int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            int _columnIndexOfHitCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            ArrayList _result = new ArrayList();
            while (_stmt.step()) {
                String tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
                _item = new WhitelistEntity(tmpPackageName);
                // The id column fills the entity's hit count, and the insertion adapter writes the
                // hit count back into id the same way.
                _item.setHitCount(_stmt.getLong(_columnIndexOfHitCount));
                _result.add(_item);
            }
            return _result;
        } finally {
            _stmt.close();
        }
    }

    /**
     * Same row mapping as queryEntities, used by the blocking getAllPackages.
     */
    private static final List<WhitelistEntity> queryEntitiesOrdered$lambda$10(String $sql, SQLiteConnection _connection) {
        WhitelistEntity _item;
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        SQLiteStatement _stmt = _connection.prepare($sql);
        try {
            int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
            int _columnIndexOfHitCount = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
            ArrayList _result = new ArrayList();
            while (_stmt.step()) {
                String tmpPackageName = _stmt.getText(_columnIndexOfPackageName);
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
     * Runs inside the write transaction opened by insert, on the same connection as the count
     * query. Example: if com.example.app is already stored, the count is 1 and the adapter is
     * never called; otherwise one row is added.
     */
    private static final Unit insert$lambda$12(WhitelistDaoImpl this$0, WhitelistEntity $whitelistEntity, SQLiteConnection _connection) {
        Intrinsics.checkNotNullParameter(_connection, "_connection");
        // white_list has no unique key for INSERT OR IGNORE to hit, so a stored package is skipped here,
        // in the same transaction.
        if (executeCount$lambda$2("SELECT COUNT(*) FROM white_list WHERE packageName = ?", $whitelistEntity.getPackageName(), _connection) == 0) {
            this$0.insertionAdapter.insert(_connection, $whitelistEntity);
        }
        return Unit.INSTANCE;
    }

    @Override
    public List<WhitelistEntity> getAllPackages() {
        // Read-only and with no explicit transaction; blocks the calling thread until the list is
        // built, highest id first.
        return (List) DBUtil.performBlocking(this.db, true, false,
                given -> queryEntitiesOrdered$lambda$10("SELECT * FROM white_list ORDER BY id DESC", (SQLiteConnection) given));
    }

    @Override
    public void deleteByPackage(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Write mode inside a transaction; blocks until the delete has finished.
        DBUtil.performBlocking(this.db, false, true,
                given -> executeDelete$lambda$0("DELETE FROM white_list WHERE packageName = ?", packageName, (SQLiteConnection) given));
    }

    @Override
    public int countByPackage(String packageName) {
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        // Read-only. performBlocking returns the lambda's int boxed, so it is unboxed through
        // Number.
        return ((Number) DBUtil.performBlocking(this.db, true, false,
                given -> executeCount$lambda$2("SELECT COUNT(*) FROM white_list WHERE packageName = ?", packageName,
                (SQLiteConnection) given))).intValue();
    }

    /**
     * Duplicates are dropped without error: a package already stored is not inserted again.
     */
    @Override
    public void insert(WhitelistEntity whitelistEntity) {
        Intrinsics.checkNotNullParameter(whitelistEntity, "whitelistEntity");
        // Write mode in a transaction, so the count check and the insert in insert$lambda$12
        // commit together.
        DBUtil.performBlocking(this.db, false, true, given -> insert$lambda$12(this, whitelistEntity, (SQLiteConnection) given));
    }

    @Override
    public LiveData<List<WhitelistEntity>> getAll() {
        // Watches the white_list table. The tracker reruns the query, outside a transaction,
        // whenever that table changes, and delivers the new list to active observers.
        return this.db.getInvalidationTracker().createLiveData(new String[]{"white_list"}, false,
                given -> queryEntities$lambda$8("SELECT * FROM white_list ORDER BY id DESC", (SQLiteConnection) given));
    }
}
