package popup.ads.detector.data;

import app.data.InstantConverter;
import app.data.RecordEntity;

import E4.h_2;
import E4.n_2;

import androidx.lifecycle.A_2;

import j$.time.Instant;

import java.util.ArrayList;
import java.util.List;

import p4.s_2;

import q4.o_2;

import t0.f_2;
import t0.u_2;

import z0.b_2;
import z0.i_2;

public final class RecordDao_Impl implements RecordDao {
   private final u_2 database;
   private final f_2 insertionAdapter;
   private final InstantConverter converters = new InstantConverter();
   public static final Companion companion = new Companion((h_2)null);

   public RecordDao_Impl(u_2 db) {
      n_2.e(db, "__db");
      this.database = db;
      // Binds parameters 1 to 4 in the column order of the SQL at 421.
      this.insertionAdapter = new f_2() {
         protected void bindEntity(C0.e_2 statement, RecordEntity entity) {
            n_2.e(statement, "statement");
            n_2.e(entity, "entity");
            statement.N(1, entity.getPackageName());
            // Instants are stored as epoch milliseconds through the converter, and read back the
            // same way.
            statement.h(2, RecordDao_Impl.this.converters.toMillis(entity.getInstantTime()));
            statement.h(3, (long)(entity.isCleared() ? 1 : 0));
            // A row id of 0 becomes NULL through nullif, so SQLite assigns a new id. A nonzero id
            // that already exists is skipped by OR IGNORE.
            statement.h(4, entity.getRowId());
         }

         @Override
         protected String b() {
            return "INSERT OR IGNORE INTO `records` (`packageName`,`instantTime`,`isCleared`,`id`) VALUES (?,?,?,nullif(?, 0))";
         }

         @Override
         public void a(C0.e_2 statement, Object entity) {
            this.bindEntity(statement, (RecordEntity) entity);
         }
      };
   }

   public static List getRecords$lambda$2(String $query, RecordDao_Impl this$0, C0.b_2 _connection) {
      return readAllRecords($query, this$0, _connection);
   }

   public static s_2 deleteByPackageName$lambda$4(String $query, String $packageName, C0.b_2 _connection) {
      n_2.e(_connection, "_connection");
      C0.e_2 _stmt = _connection.V0($query);

      s_2 _any;
      try {
         _stmt.N(1, $packageName);
         _stmt.N0();
         _any = s_2.a;
      } finally {
         // Closes the statement even if binding or stepping throws.
         _stmt.close();
      }

      return _any;
   }

   public static s_2 updateCleared$lambda$6(String $query, boolean $cleared, String $packageName, C0.b_2 _connection) {
      return updateClearedOn($query, $cleared, $packageName, _connection);
   }

   public static s_2 markAllCleared$lambda$8(String $query, C0.b_2 _connection) {
      return executeUpdate($query, _connection);
   }

   public static s_2 insertRecord$lambda$9(RecordDao_Impl this$0, RecordEntity $recordEntity, C0.b_2 _connection) {
      return insertRecordOn(this$0, $recordEntity, _connection);
   }

   public static s_2 upsertRecord$lambda$10(RecordDao_Impl this$0, RecordEntity $recordEntity, C0.b_2 _connection) {
      return upsertRecordOn(this$0, $recordEntity, _connection);
   }

   public static List getAll$lambda$11(String $query, RecordDao_Impl this$0, C0.b_2 _connection) {
      return readRecordsFromQuery($query, this$0, _connection);
   }

   @Override
   public List getRecords() {
      // Newest first by id, and includes cleared rows.
      String _sql = "SELECT * FROM records ORDER BY id DESC";
      return (List) b_2.d(this.database, true, false, connection -> getRecords$lambda$2(_sql, this, (C0.b_2) connection));
   }

   @Override
   public void deleteByPackageName(String packageName) {
      n_2.e(packageName, "packageName");
      // Removes every row for the package. If nothing matches, nothing happens.
      String _sql = "DELETE FROM records WHERE packageName = ?";
      b_2.d(this.database, false, true, connection -> deleteByPackageName$lambda$4(_sql, packageName, (C0.b_2) connection));
   }

   @Override
   public void updateCleared(String packageName, boolean cleared) {
      n_2.e(packageName, "packageName");
      String _sql = "UPDATE records SET isCleared = ? WHERE packageName = ?";
      b_2.d(this.database, false, true, connection -> updateCleared$lambda$6(_sql, cleared, packageName, (C0.b_2) connection));
   }

   @Override
   public void upsertRecord(RecordEntity recordEntity) {
      n_2.e(recordEntity, "recordEntity");
      b_2.d(this.database, false, true, connection -> upsertRecord$lambda$10(this, recordEntity, (C0.b_2) connection));
   }

   @Override
   public void markAllCleared() {
      // Marks every row, including ones already cleared.
      String _sql = "UPDATE records SET isCleared = 1";
      b_2.d(this.database, false, true, connection -> markAllCleared$lambda$8(_sql, (C0.b_2) connection));
   }

   @Override
   public void insertRecord(RecordEntity recordEntity) {
      n_2.e(recordEntity, "recordEntity");
      b_2.d(this.database, false, true, connection -> insertRecord$lambda$9(this, recordEntity, (C0.b_2) connection));
   }

   @Override
   public A_2 getAll() {
      // Same ordering as getRecords but without cleared rows.
      final String _sql = "SELECT * FROM records WHERE isCleared = 0 ORDER BY id DESC";
      return this.database.v().l(new String[]{"records"}, false, connection -> getAll$lambda$11(_sql, this, (C0.b_2) connection));
   }

   private static final s_2 executeUpdate(String sql, C0.b_2 _connection) {
      n_2.e(_connection, "_connection");
      C0.e_2 _stmt = _connection.V0(sql);

      s_2 _any;
      try {
         _stmt.N0();
         _any = s_2.a;
      } finally {
         _stmt.close();
      }

      return _any;
   }

   /**
    * Columns are looked up by name, so SELECT * column order does not matter.
    */
   private static final List readRecordsFromQuery(String sql, RecordDao_Impl this$0, C0.b_2 _connection) {
      n_2.e(_connection, "_connection");
      C0.e_2 _stmt = _connection.V0(sql);

      List records;
      try {
         int _columnIndexOfPackageName = i_2.c(_stmt, "packageName");
         int _columnIndexOfInstantTime = i_2.c(_stmt, "instantTime");
         int _columnIndexOfIsCleared = i_2.c(_stmt, "isCleared");
         int _columnIndexOfId = i_2.c(_stmt, "id");
         List result = new ArrayList();

         while(_stmt.N0()) {
            String packageName = _stmt.k0(_columnIndexOfPackageName);
            long instantMillis = _stmt.getLong(_columnIndexOfInstantTime);
            Instant instant = this$0.converters.fromMillis(instantMillis);
            // Any nonzero stored value reads as cleared.
            boolean isCleared = (int)_stmt.getLong(_columnIndexOfIsCleared) != 0;
            RecordEntity item = new RecordEntity(packageName, instant, isCleared);
            // The id is set after construction because the constructor does not take it.
            item.setRowId(_stmt.getLong(_columnIndexOfId));
            result.add(item);
         }

         records = result;
      } finally {
         _stmt.close();
      }

      return records;
   }

   private static final List readAllRecords(String sql, RecordDao_Impl this$0, C0.b_2 _connection) {
      n_2.e(_connection, "_connection");
      C0.e_2 _stmt = _connection.V0(sql);

      List records;
      try {
         int _columnIndexOfPackageName = i_2.c(_stmt, "packageName");
         int _columnIndexOfInstantTime = i_2.c(_stmt, "instantTime");
         int _columnIndexOfIsCleared = i_2.c(_stmt, "isCleared");
         int _columnIndexOfId = i_2.c(_stmt, "id");
         List result = new ArrayList();

         while(_stmt.N0()) {
            String packageName = _stmt.k0(_columnIndexOfPackageName);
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

   private static final s_2 insertRecordOn(RecordDao_Impl this$0, RecordEntity $recordEntity, C0.b_2 $this$insertRecordOn) {
      n_2.e($this$insertRecordOn, "_connection");
      this$0.insertionAdapter.c($this$insertRecordOn, $recordEntity);
      return s_2.a;
   }

   private static final s_2 upsertRecordOn(RecordDao_Impl this$0, RecordEntity $recordEntity, C0.b_2 _connection) {
      n_2.e(_connection, "<unused var>");
      // The connection is unused. The upsert goes back through this DAO's own delete and insert
      // methods.
      RecordDao.RecordDaoHelper.upsert(this$0, $recordEntity);
      return s_2.a;
   }

   private static final s_2 updateClearedOn(String sql, boolean cleared, String packageName, C0.b_2 _connection) {
      n_2.e(_connection, "_connection");
      C0.e_2 _stmt = _connection.V0(sql);
      // Stored as 1 or 0, matching the insert binding.
      long clearedValue = (long)(cleared ? 1 : 0);

      s_2 _any;
      try {
         _stmt.h(1, clearedValue);
         // Parameter order follows the SQL: cleared first, then packageName. Every row of the
         // package is updated.
         _stmt.N(2, packageName);
         _stmt.N0();
         _any = s_2.a;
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

      public Companion(h_2 marker) {
         this();
      }

      public final List getEmptyRecords() {
         return o_2.i();
      }
   }
}
