/*
 * Supplies the concrete Room database: it creates, drops and validates the records and white_list
 * tables at schema version 3, and builds each DAO lazily over itself. Room calls
 * createOpenDelegate when opening the file: createAllTables runs on a fresh file, onPreMigrate
 * runs before migrations, onValidateSchema compares the live tables with the expected columns, and
 * onOpen hooks the connection to the invalidation tracker. That tracker watches the same two
 * tables and lets LiveData queries in RecordDao_Impl rerun after writes.
 */
package popup.ads.detector.data;

import app.data.WhitelistDao;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Lazy;
import kotlin.LazyKt;

import E4.n_2;
import kotlin.jvm.internal.Reflection;

public final class AppDatabase_Impl extends AppDatabase {
   private final Lazy recordDaoLazy;
   private final Lazy whitelistDaoLazy;

   /**
    * Each DAO is created once, on first access, and receives this database so its queries run
    * through the same connections.
    */
   public AppDatabase_Impl() {
      AppDatabase_Impl impl = this;
      this.recordDaoLazy = LazyKt.lazy(() -> recordDaoLazy$lambda$0(impl));
      this.whitelistDaoLazy = LazyKt.lazy(() -> whitelistDaoLazy$lambda$1(impl));
   }

   /**
    * Maps each DAO class to the list its companion returns; RecordDao_Impl's companion returns an
    * empty list, so records needs no converter supplied by the database.
    */
   @Override
   protected Map getRequiredTypeConverterClasses() {
      Map map = new LinkedHashMap();
      map.put(Reflection.getOrCreateKotlinClass(RecordDao.class), RecordDao_Impl.companion.getEmptyRecords());
      map.put(Reflection.getOrCreateKotlinClass(WhitelistDao.class), WhitelistDaoImpl.Companion.emptyList());
      return map;
   }

   /**
    * Empties both tables named in createAllTables; a table added to the schema must be listed here
    * too.
    */
   @Override
   public void clearAllTables() {
      performClear(false, "records", "white_list");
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
   protected RoomOpenDelegate createOpenDelegate() {
      // The version 3 must equal the last migration's target. The first string is also written at
      // the room_master_table row of createAllTables, so change both together.
      return new RoomOpenDelegate(3, "d624edf19f7e949dd0e43ebe0efa7c45", "6ae10af8cf1562a41626b89282dc46ec") {
         @Override
         public void createAllTables(SQLiteConnection connection) {
            n_2.e(connection, "connection");
            // Fresh installs get these tables directly, so they must match the columns checked in
            // onValidateSchema and the result of the migrations.
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `records` (`packageName` TEXT NOT NULL, `instantTime` INTEGER NOT NULL, `isCleared` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `white_list` (`packageName` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd624edf19f7e949dd0e43ebe0efa7c45')");
         }

         // Room uses this when it rebuilds the database destructively; it drops only these two
         // tables and leaves room_master_table in place.
         @Override
         public void dropAllTables(SQLiteConnection connection) {
            n_2.e(connection, "connection");
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `records`");
            SQLite.execSQL(connection, "DROP TABLE IF EXISTS `white_list`");
         }

         @Override
         public void onCreate(SQLiteConnection connection) {
            n_2.e(connection, "connection");
         }

         // Without this step the invalidation tracker never learns of table changes on this
         // connection, and getAll's LiveData would not refresh.
         @Override
         public void onOpen(SQLiteConnection connection) {
            n_2.e(connection, "connection");
            AppDatabase_Impl.initConnection(AppDatabase_Impl.this, connection);
         }

         @Override
         public void onPostMigrate(SQLiteConnection connection) {
            n_2.e(connection, "connection");
         }

         // Clears FTS sync triggers before migrations run; neither table created here is an FTS
         // table, so this is a general step.
         @Override
         public void onPreMigrate(SQLiteConnection connection) {
            n_2.e(connection, "connection");
            DBUtil.dropFtsSyncTriggers(connection);
         }

         // Builds the expected layout of each table and compares it with what TableInfo reads from
         // the file, records first. The first mismatch returns a failed result, and only when both
         // tables match is the result valid. In each Column the boolean marks NOT NULL and the
         // next number is the primary-key position, so id is key column 1 and the others are 0.
         @Override
         public RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection connection) {
            n_2.e(connection, "connection");
            Map recordsColumns = new LinkedHashMap();
            recordsColumns.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, (String)null, 1));
            recordsColumns.put("instantTime", new TableInfo.Column("instantTime", "INTEGER", true, 0, (String)null, 1));
            recordsColumns.put("isCleared", new TableInfo.Column("isCleared", "INTEGER", true, 0, (String)null, 1));
            recordsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
            Set foreignKeys = new LinkedHashSet();
            Set indices = new LinkedHashSet();
            TableInfo expectedRecords = new TableInfo("records", recordsColumns, foreignKeys, indices);
            TableInfo.Companion tableReader = TableInfo.Companion;
            TableInfo existingRecords = tableReader.read(connection, "records");
            if (!expectedRecords.equals(existingRecords)) {
               // The message names the table and its entity class, then the expected and found
               // layouts, to show which column differs.
               return new RoomOpenDelegate.ValidationResult(false, "records(popup.ads.detector.data.RecordEntity).\n Expected:\n" + expectedRecords + "\n Found:\n" + existingRecords);
            } else {
               Map whitelistColumns = new LinkedHashMap();
               whitelistColumns.put("packageName", new TableInfo.Column("packageName", "TEXT", true, 0, (String)null, 1));
               whitelistColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, (String)null, 1));
               foreignKeys = new LinkedHashSet();
               indices = new LinkedHashSet();
               TableInfo expectedWhitelist = new TableInfo("white_list", whitelistColumns, foreignKeys, indices);
               TableInfo existingWhitelist = tableReader.read(connection, "white_list");
               if (!expectedWhitelist.equals(existingWhitelist)) {
                  return new RoomOpenDelegate.ValidationResult(false, "white_list(popup.ads.detector.data.WhitelistEntity).\n Expected:\n" + expectedWhitelist + "\n Found:\n" + existingWhitelist);
               } else {
                  return new RoomOpenDelegate.ValidationResult(true, (String)null);
               }
            }
         }
      };
   }

   /**
    * No auto-migrations exist; upgrades rely on the two manual migrations in AppDatabase.
    */
   @Override
   public List createAutoMigrations(Map autoMigrationSpecs) {
      n_2.e(autoMigrationSpecs, "autoMigrationSpecs");
      return new ArrayList();
   }

   @Override
   protected InvalidationTracker createInvalidationTracker() {
      LinkedHashMap shadowTablesMap = new LinkedHashMap();
      LinkedHashMap viewTables = new LinkedHashMap();
      // Names the same two tables that createAllTables creates.
      return new InvalidationTracker(this, shadowTablesMap, viewTables, "records", "white_list");
   }

   @Override
   public Set getRequiredAutoMigrationSpecClasses() {
      return new LinkedHashSet();
   }

   private static final RecordDao_Impl recordDaoLazy$lambda$0(AppDatabase_Impl this$0) {
      return new RecordDao_Impl(this$0);
   }

   private static final WhitelistDaoImpl whitelistDaoLazy$lambda$1(AppDatabase_Impl this$0) {
      return new WhitelistDaoImpl(this$0);
   }

   public static final void initConnection(AppDatabase_Impl this$0, SQLiteConnection connection) {
      this$0.internalInitInvalidationTracker(connection);
   }
}
