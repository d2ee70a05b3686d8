/*
 * Runs the record queries against the records table, each through DBUtil.performBlocking, which
 * runs a block on a database connection and waits for it. Reads run read-only without a
 * transaction and writes run in a transaction. getAll instead hands its query to the invalidation
 * tracker as LiveData that reruns when records changes. Each block prepares a statement, binds
 * parameters, steps it and closes it in a finally. Reads map each row to a RecordEntity and turn
 * the stored long back into an Instant through InstantConverter.
 */
package popup.ads.detector.data;

import app.data.InstantConverter;
import app.data.RecordEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import E4.n_2;

import androidx.lifecycle.LiveData;

import java.time.Instant;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import androidx.room.EntityInsertAdapter;
import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;
import androidx.room.util.SQLiteStatementUtil;
import androidx.sqlite.SQLiteConnection;
import androidx.sqlite.SQLiteStatement;

public final class RecordDao_Impl implements RecordDao {
   private final RoomDatabase database;
   private final EntityInsertAdapter insertionAdapter;
   /**
    * Shared by the insert binding and both readers, so times are written and read with the same
    * conversion.
    */
   private final InstantConverter converters = new InstantConverter();
   public static final Companion companion = new Companion((DefaultConstructorMarker)null);

   /**
    * The adapter is built once per DAO and reused for every insertRecord call.
    */
   public RecordDao_Impl(RoomDatabase db) {
      n_2.e(db, "__db");
      this.database = db;
      // Binds parameters 1 to 4 in the column order of the SQL in createQuery.
      this.insertionAdapter = new EntityInsertAdapter() {
         protected void bindEntity(SQLiteStatement statement, RecordEntity entity) {
            n_2.e(statement, "statement");
            n_2.e(entity, "entity");
            statement.bindText(1, entity.getPackageName());
            statement.bindLong(2, RecordDao_Impl.this.converters.toMillis(entity.getInstantTime()));
            // Booleans are stored as 1 or 0, matching the isCleared = 0 filter in getAll.
            statement.bindLong(3, (long)(entity.isCleared() ? 1 : 0));
            // nullif(?, 0) turns a row id of 0 into NULL, so SQLite assigns the next id. An entity
            // whose row id is 0 gets a fresh id; one with id 7 keeps 7, and because of INSERT OR
            // IGNORE it is silently skipped if id 7 already exists.
            statement.bindLong(4, entity.getRowId());
         }

         @Override
         protected String createQuery() {
            return "INSERT OR IGNORE INTO `records` (`packageName`,`instantTime`,`isCleared`,`id`) VALUES (?,?,?,nullif(?, 0))";
         }

         @Override
         public void bind(SQLiteStatement statement, Object entity) {
            this.bindEntity(statement, (RecordEntity) entity);
         }
      };
   }

   public static List getRecords$lambda$2(String $query, RecordDao_Impl this$0, SQLiteConnection _connection) {
      return readAllRecords($query, this$0, _connection);
   }

   /**
    * Binds the package name and runs the DELETE once; every row with that package is removed, and
    * a name with no rows changes nothing.
    */
   public static Unit deleteByPackageName$lambda$4(String $query, String $packageName, SQLiteConnection _connection) {
      n_2.e(_connection, "_connection");
      SQLiteStatement _stmt = _connection.prepare($query);

      Unit _any;
      try {
         _stmt.bindText(1, $packageName);
         _stmt.step();
         _any = Unit.INSTANCE;
      } finally {
         _stmt.close();
      }

      return _any;
   }

   public static Unit updateCleared$lambda$6(String $query, boolean $cleared, String $packageName, SQLiteConnection _connection) {
      return updateClearedOn($query, $cleared, $packageName, _connection);
   }

   public static Unit markAllCleared$lambda$8(String $query, SQLiteConnection _connection) {
      return executeUpdate($query, _connection);
   }

   public static Unit insertRecord$lambda$9(RecordDao_Impl this$0, RecordEntity $recordEntity, SQLiteConnection _connection) {
      return insertRecordOn(this$0, $recordEntity, _connection);
   }

   public static Unit upsertRecord$lambda$10(RecordDao_Impl this$0, RecordEntity $recordEntity, SQLiteConnection _connection) {
      return upsertRecordOn(this$0, $recordEntity, _connection);
   }

   public static List getAll$lambda$11(String $query, RecordDao_Impl this$0, SQLiteConnection _connection) {
      return readRecordsFromQuery($query, this$0, _connection);
   }

   /**
    * Returns every record, cleared or not, with the newest id first; the calling thread is blocked
    * until the read finishes.
    */
   @Override
   public List getRecords() {
      String _sql = "SELECT * FROM records ORDER BY id DESC";
      return (List) DBUtil.performBlocking(this.database, true, false, connection -> getRecords$lambda$2(_sql, this, (SQLiteConnection) connection));
   }

   @Override
   public void deleteByPackageName(String packageName) {
      n_2.e(packageName, "packageName");
      String _sql = "DELETE FROM records WHERE packageName = ?";
      DBUtil.performBlocking(this.database, false, true, connection -> deleteByPackageName$lambda$4(_sql, packageName, (SQLiteConnection) connection));
   }

   /**
    * Sets isCleared on every row of the package, not only the newest; an unknown package leaves
    * the table unchanged.
    */
   @Override
   public void updateCleared(String packageName, boolean cleared) {
      n_2.e(packageName, "packageName");
      String _sql = "UPDATE records SET isCleared = ? WHERE packageName = ?";
      DBUtil.performBlocking(this.database, false, true, connection -> updateCleared$lambda$6(_sql, cleared, packageName, (SQLiteConnection) connection));
   }

   /**
    * The transaction wraps a block that ignores its connection and calls back into
    * deleteByPackageName and insertRecord, and each of those makes its own performBlocking call.
    */
   @Override
   public void upsertRecord(RecordEntity recordEntity) {
      n_2.e(recordEntity, "recordEntity");
      DBUtil.performBlocking(this.database, false, true, connection -> upsertRecord$lambda$10(this, recordEntity, (SQLiteConnection) connection));
   }

   /**
    * Marks every record cleared, which empties the list that getAll emits while keeping the rows
    * for getRecords.
    */
   @Override
   public void markAllCleared() {
      String _sql = "UPDATE records SET isCleared = 1";
      DBUtil.performBlocking(this.database, false, true, connection -> markAllCleared$lambda$8(_sql, (SQLiteConnection) connection));
   }

   @Override
   public void insertRecord(RecordEntity recordEntity) {
      n_2.e(recordEntity, "recordEntity");
      DBUtil.performBlocking(this.database, false, true, connection -> insertRecord$lambda$9(this, recordEntity, (SQLiteConnection) connection));
   }

   /**
    * Emits only uncleared records, newest first; the tracker reruns the query whenever records is
    * written, and the false flag runs it outside a transaction.
    */
   @Override
   public LiveData getAll() {
      final String _sql = "SELECT * FROM records WHERE isCleared = 0 ORDER BY id DESC";
      return this.database.getInvalidationTracker().createLiveData(new String[]{"records"}, false, connection -> getAll$lambda$11(_sql, this, (SQLiteConnection) connection));
   }

   /**
    * Runs a statement without parameters once; markAllCleared is its only caller.
    */
   private static final Unit executeUpdate(String sql, SQLiteConnection _connection) {
      n_2.e(_connection, "_connection");
      SQLiteStatement _stmt = _connection.prepare(sql);

      Unit _any;
      try {
         _stmt.step();
         _any = Unit.INSTANCE;
      } finally {
         _stmt.close();
      }

      return _any;
   }

   /**
    * Resolves each column's index by name once, throwing if a column is absent, then walks the
    * rows. The row id is set separately because the constructor used here takes only the package,
    * time and flag. A query that returns no rows yields an empty list.
    */
   private static final List readRecordsFromQuery(String sql, RecordDao_Impl this$0, SQLiteConnection _connection) {
      n_2.e(_connection, "_connection");
      SQLiteStatement _stmt = _connection.prepare(sql);

      List records;
      try {
         int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
         int _columnIndexOfInstantTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instantTime");
         int _columnIndexOfIsCleared = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCleared");
         int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
         List result = new ArrayList();

         while(_stmt.step()) {
            String packageName = _stmt.getText(_columnIndexOfPackageName);
            long instantMillis = _stmt.getLong(_columnIndexOfInstantTime);
            Instant instant = this$0.converters.fromMillis(instantMillis);
            // Any nonzero stored value counts as cleared.
            boolean isCleared = (int)_stmt.getLong(_columnIndexOfIsCleared) != 0;
            RecordEntity item = new RecordEntity(packageName, instant, isCleared);
            item.setRowId(_stmt.getLong(_columnIndexOfId));
            result.add(item);
         }

         records = result;
      } finally {
         _stmt.close();
      }

      return records;
   }

   /**
    * Uses the same row mapping as readRecordsFromQuery; getRecords reaches it with the unfiltered
    * query.
    */
   private static final List readAllRecords(String sql, RecordDao_Impl this$0, SQLiteConnection _connection) {
      n_2.e(_connection, "_connection");
      SQLiteStatement _stmt = _connection.prepare(sql);

      List records;
      try {
         int _columnIndexOfPackageName = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "packageName");
         int _columnIndexOfInstantTime = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "instantTime");
         int _columnIndexOfIsCleared = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "isCleared");
         int _columnIndexOfId = SQLiteStatementUtil.getColumnIndexOrThrow(_stmt, "id");
         List result = new ArrayList();

         while(_stmt.step()) {
            String packageName = _stmt.getText(_columnIndexOfPackageName);
            long instantMillis = _stmt.getLong(_columnIndexOfInstantTime);
            Instant instant = this$0.converters.fromMillis(instantMillis);
            boolean isCleared = (int)_stmt.getLong(_columnIndexOfIsCleared) != 0;
            RecordEntity item = new RecordEntity(packageName, instant, isCleared);
            item.setRowId(_stmt.getLong(_columnIndexOfId));
            result.add(item);
         }

         records = result;
      } finally {
         _stmt.close();
      }

      return records;
   }

   private static final Unit insertRecordOn(RecordDao_Impl this$0, RecordEntity $recordEntity, SQLiteConnection $this$insertRecordOn) {
      n_2.e($this$insertRecordOn, "_connection");
      // The adapter binds the entity and runs its INSERT OR IGNORE on this connection.
      this$0.insertionAdapter.insert($this$insertRecordOn, $recordEntity);
      return Unit.INSTANCE;
   }

   private static final Unit upsertRecordOn(RecordDao_Impl this$0, RecordEntity $recordEntity, SQLiteConnection _connection) {
      n_2.e(_connection, "<unused var>");
      RecordDao.RecordDaoHelper.upsert(this$0, $recordEntity);
      return Unit.INSTANCE;
   }

   /**
    * Parameter 1 is the flag and parameter 2 the package, in the order of the placeholders in the
    * UPDATE.
    */
   private static final Unit updateClearedOn(String sql, boolean cleared, String packageName, SQLiteConnection _connection) {
      n_2.e(_connection, "_connection");
      SQLiteStatement _stmt = _connection.prepare(sql);
      long clearedValue = (long)(cleared ? 1 : 0);

      Unit _any;
      try {
         _stmt.bindLong(1, clearedValue);
         _stmt.bindText(2, packageName);
         _stmt.step();
         _any = Unit.INSTANCE;
      } finally {
         _stmt.close();
      }

      return _any;
   }

   public static final InstantConverter getConverters(RecordDao_Impl dao) {
      return dao.converters;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }

      /**
       * AppDatabase_Impl uses this empty list as RecordDao's required type converters.
       */
      public final List getEmptyRecords() {
         return CollectionsKt.emptyList();
      }
   }
}
