/*
 * Keeps one Room database, stored in the file "local-db", and hands out its record and whitelist
 * DAOs. getDatabase reads the volatile instance, builds the database under a lock when it is
 * absent, and stores it through setInstance, so later calls return the same object. The build
 * registers the two migrations, falls back to dropping and recreating tables when no migration
 * path fits, and attaches DatabaseCallback.
 */
package popup.ads.detector.data;

import app.data.WhitelistDao;

import kotlin.jvm.internal.DefaultConstructorMarker;
import E4.n_2;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import androidx.room.migration.Migration;

public abstract class AppDatabase extends RoomDatabase {

    public abstract RecordDao recordDao();

    public abstract WhitelistDao whitelistDao();

    public static final Companion companion = new Companion(null);

    private static volatile AppDatabase instance;

    /**
     * Rows already present at version 1 get isCleared 0, which the NOT NULL column requires for
     * existing rows.
     */
    private static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            n_2.e(database, "database");
            database.execSQL("ALTER TABLE records ADD COLUMN isCleared INTEGER NOT NULL DEFAULT(0)");
        }
    };

    /**
     * Adds the whitelist table; a version 1 file opened at version 3 runs this after
     * migration1To2.
     */
    private static final Migration migration2To3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            n_2.e(database, "database");
            database.execSQL("CREATE TABLE white_list (id INTEGER NOT NULL, packageName TEXT NOT NULL, PRIMARY KEY(id))");
        }
    };

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final Migration getMigration1To2() {
            return migration1To2;
        }

        public final Migration getMigration2To3() {
            return migration2To3;
        }

        /**
         * Room chains the registered migrations by their start and end versions; when no path
         * matches, fallbackToDestructiveMigration drops and recreates the tables, losing stored
         * records and whitelist entries.
         */
        private final AppDatabase buildDatabase(Context context) {
            return Room.databaseBuilder(context, AppDatabase.class, "local-db")
                    .addMigrations(getMigration1To2(), getMigration2To3())
                    .fallbackToDestructiveMigration()
                    .addCallback(new DatabaseCallback())
                    .build();
        }

        public final AppDatabase getDatabase(Context context) {
            n_2.e(context, "context");
            AppDatabase db = getInstance();
            if (db == null) {
                // Double-checked so only one database instance is ever built.
                synchronized (this) {
                    db = getInstance();
                    if (db == null) {
                        db = buildDatabase(context);
                        setInstance(db);
                    }
                    return db;
                }
            }
            return db;
        }
    }

    /**
     * Only forwards the destructive-migration event to the base callback, so a rebuild adds no
     * extra work.
     */
    public static final class DatabaseCallback extends RoomDatabase.Callback {

        DatabaseCallback() {
        }

        @Override
        public void onDestructiveMigration(SupportSQLiteDatabase db) {
            n_2.e(db, "db");
            super.onDestructiveMigration(db);
        }
    }

    public static AppDatabase getDatabase(Context context) {
        return companion.getDatabase(context);
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    /**
     * Public setter: whatever is stored here is what getDatabase returns afterwards; storing null
     * makes the next getDatabase call build a new database.
     */
    public static void setInstance(AppDatabase appDatabase) {
        instance = appDatabase;
    }
}
