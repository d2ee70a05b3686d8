package popup.ads.detector.data;

import app.data.WhitelistDao;

import E4.h_2;
import E4.n_2;

import android.content.Context;

import D0.d_2;

import t0.o_2;
import t0.u_2;

import x0.a_2;

/**
 * Abstract database with two DAOs, one shared instance and the migrations from versions 1 and 2 up
 * to 3.
 */
public abstract class AppDatabase extends u_2 {

    public abstract RecordDao recordDao();

    public abstract WhitelistDao whitelistDao();

    public static final Companion companion = new Companion(null);

    /**
     * Volatile so the unlocked read in getDatabase sees an instance that has been fully set.
     */
    private static volatile AppDatabase instance;

    /**
     * SQLite needs a default when adding a NOT NULL column, so existing rows read as not cleared
     * (0).
     */
    private static final a_2 migration1To2 = new a_2(1, 2) {
        @Override
        public void b(d_2 database) {
            n_2.e(database, "database");
            database.x("ALTER TABLE records ADD COLUMN isCleared INTEGER NOT NULL DEFAULT(0)");
        }
    };

    private static final a_2 migration2To3 = new a_2(2, 3) {
        @Override
        public void b(d_2 database) {
            n_2.e(database, "database");
            // These columns must match what AppDatabase_Impl checks for white_list, or a migrated
            // database fails that check.
            database.x("CREATE TABLE white_list (id INTEGER NOT NULL, packageName TEXT NOT NULL, PRIMARY KEY(id))");
        }
    };

    public static final class Companion {
        public Companion(h_2 marker) {
            this();
        }

        private Companion() {
        }

        public final a_2 getMigration1To2() {
            return migration1To2;
        }

        public final a_2 getMigration2To3() {
            return migration2To3;
        }

        private final AppDatabase buildDatabase(Context context) {
            return (AppDatabase) o_2.a(context, AppDatabase.class, "local-db")
                    .b(getMigration1To2(), getMigration2To3())
                    .e()
                    .a(new DatabaseCallback())
                    .d();
        }

        /**
         * Only the first call that builds the database uses the context; later calls ignore it.
         */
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

    public static final class DatabaseCallback extends u_2.b_2 {

        DatabaseCallback() {
        }

        @Override
        public void b(d_2 db) {
            n_2.e(db, "db");
            super.b(db);
        }
    }

    public static AppDatabase getInstance() {
        return instance;
    }

    /**
     * getDatabase returns whatever is stored here; storing null makes its next call build again.
     */
    public static void setInstance(AppDatabase appDatabase) {
        instance = appDatabase;
    }
}
