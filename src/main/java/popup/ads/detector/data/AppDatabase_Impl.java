package popup.ads.detector.data;

import app.data.WhitelistDao;

import E4.E_2;
import E4.n_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import p4.f_2;
import p4.g_2;

import t0.z_2;

public final class AppDatabase_Impl extends AppDatabase {
   private final f_2 recordDaoLazy;
   private final f_2 whitelistDaoLazy;

   public AppDatabase_Impl() {
      AppDatabase_Impl impl = this;
      // DAOs are built on first access and bound to this database.
      this.recordDaoLazy = g_2.a(() -> recordDaoLazy$lambda$0(impl));
      this.whitelistDaoLazy = g_2.a(() -> whitelistDaoLazy$lambda$1(impl));
   }

   @Override
   protected Map A() {
      Map map = new LinkedHashMap();
      map.put(E_2.b(RecordDao.class), RecordDao_Impl.companion.getEmptyRecords());
      map.put(E_2.b(WhitelistDao.class), WhitelistDaoImpl.companion.getRequiredConverters());
      return map;
   }

   @Override
   public RecordDao recordDao() {
      return (RecordDao)this.recordDaoLazy.getValue();
   }

   @Override
   public WhitelistDao whitelistDao() {
      return (WhitelistDao)this.whitelistDaoLazy.getValue();
   }

   @Override
   protected z_2 o() {
      // The version 3 must equal the last migration's target. The first string is also written at
      // 163, so change both together.
      return new z_2(3, "d624edf19f7e949dd0e43ebe0efa7c45", "6af8830519c158a1aff789cfeb4ceb7c") {
         @Override
         public void a(C0.b_2 connection) {
            n_2.e(connection, "connection");
            // Fresh installs get these tables directly, so they must match the columns checked in
            // j and the result of the migrations.
            C0.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `records` (`packageName` TEXT NOT NULL, `instantTime` INTEGER NOT NULL, `isCleared` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            C0.a_2.a(connection, "CREATE TABLE IF NOT EXISTS `white_list` (`packageName` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            C0.a_2.a(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // The fixed row 42 holds the same string as the first argument above. That one row is
            // replaced on each create.
            C0.a_2.a(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd624edf19f7e949dd0e43ebe0efa7c45')");
         }

         // Drops only the two app tables. room_master_table is left in place.
         @Override
         public void b(C0.b_2 connection) {
            n_2.e(connection, "connection");
            C0.a_2.a(connection, "DROP TABLE IF EXISTS `records`");
            C0.a_2.a(connection, "DROP TABLE IF EXISTS `white_list`");
         }

         @Override
         public void f(C0.b_2 connection) {
            n_2.e(connection, "connection");
         }

         @Override
         public void g(C0.b_2 connection) {
            n_2.e(connection, "connection");
            AppDatabase_Impl.initConnection(AppDatabase_Impl.this, connection);
         }

         @Override
         public void h(C0.b_2 connection) {
            n_2.e(connection, "connection");
         }

         @Override
         public void i(C0.b_2 connection) {
            n_2.e(connection, "connection");
            z0.b_2.a(connection);
         }

         // Validates the tables in order: records, then white_list. It stops at the first mismatch
         // and returns the expected and found descriptions. Only when both match does it report
         // success with a null message.
         @Override
         public z_2.a_2 j(C0.b_2 connection) {
            n_2.e(connection, "connection");
            Map recordsColumns = new LinkedHashMap();
            recordsColumns.put("packageName", new z0.n_2.a_2("packageName", "TEXT", true, 0, (String)null, 1));
            recordsColumns.put("instantTime", new z0.n_2.a_2("instantTime", "INTEGER", true, 0, (String)null, 1));
            recordsColumns.put("isCleared", new z0.n_2.a_2("isCleared", "INTEGER", true, 0, (String)null, 1));
            // id is the only column with primary-key position 1. Every other column has 0.
            recordsColumns.put("id", new z0.n_2.a_2("id", "INTEGER", true, 1, (String)null, 1));
            Set foreignKeys = new LinkedHashSet();
            Set indices = new LinkedHashSet();
            z0.n_2 expectedRecords = new z0.n_2("records", recordsColumns, foreignKeys, indices);
            z0.n_2.b_2 tableReader = z0.n_2.e;
            z0.n_2 existingRecords = tableReader.a(connection, "records");
            // Compares columns, foreign keys and indices. Both sets are empty here, so the table
            // must have none.
            if (!expectedRecords.equals(existingRecords)) {
               return new z_2.a_2(false, "records(popup.ads.detector.data.RecordEntity).\n Expected:\n" + expectedRecords + "\n Found:\n" + existingRecords);
            } else {
               Map whitelistColumns = new LinkedHashMap();
               whitelistColumns.put("packageName", new z0.n_2.a_2("packageName", "TEXT", true, 0, (String)null, 1));
               whitelistColumns.put("id", new z0.n_2.a_2("id", "INTEGER", true, 1, (String)null, 1));
               foreignKeys = new LinkedHashSet();
               indices = new LinkedHashSet();
               z0.n_2 expectedWhitelist = new z0.n_2("white_list", whitelistColumns, foreignKeys, indices);
               z0.n_2 existingWhitelist = tableReader.a(connection, "white_list");
               if (!expectedWhitelist.equals(existingWhitelist)) {
                  return new z_2.a_2(false, "white_list(popup.ads.detector.data.WhitelistEntity).\n Expected:\n" + expectedWhitelist + "\n Found:\n" + existingWhitelist);
               } else {
                  return new z_2.a_2(true, (String)null);
               }
            }
         }
      };
   }

   @Override
   public List k(Map autoMigrationSpecs) {
      n_2.e(autoMigrationSpecs, "autoMigrationSpecs");
      return new ArrayList();
   }

   @Override
   protected androidx.room.c_2 n() {
      LinkedHashMap shadowTablesMap = new LinkedHashMap();
      LinkedHashMap viewTables = new LinkedHashMap();
      // Names the same two tables that o() creates.
      return new androidx.room.c_2(this, shadowTablesMap, viewTables, "records", "white_list");
   }

   @Override
   public Set y() {
      return new LinkedHashSet();
   }

   private static final RecordDao_Impl recordDaoLazy$lambda$0(AppDatabase_Impl this$0) {
      return new RecordDao_Impl(this$0);
   }

   private static final WhitelistDaoImpl whitelistDaoLazy$lambda$1(AppDatabase_Impl this$0) {
      return new WhitelistDaoImpl(this$0);
   }

   public static final void initConnection(AppDatabase_Impl this$0, C0.b_2 connection) {
      this$0.K(connection);
   }
}
