/*
 * Provides two helpers for SqlDatabase. execSql compiles a statement, runs one step and closes it,
 * and throwSqlError raises a SQLException built from an error code and an optional message.
 */
package app.sqlite;

import app.util.ResourceCloser;

import android.database.SQLException;

public abstract class SqlUtils {
    public static final void execSql(SqlDatabase sqlDatabase, String sql) {
        E4.n_2.e(sqlDatabase, "<this>");
        E4.n_2.e(sql, "sql");
        SqlStatement statement = sqlDatabase.compileStatement(sql);
        try {
            statement.step();
        } catch (Throwable error) {
            try {
                // Rethrown inside try so that finally closes the statement with this error as the
                // cause, which keeps it the error that propagates.
                throw error;
            } finally {
                ResourceCloser.closeSuppressed(statement, error);
            }
        }
        ResourceCloser.closeSuppressed(statement, null);
    }

    public static final Void throwSqlError(int errorCode, String errorMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("Error code: " + errorCode);
        // A null message leaves just "Error code: 5" for code 5; otherwise ", message: " and the
        // text follow.
        if (errorMessage != null) {
            sb.append(", message: " + errorMessage);
        }
        String text = sb.toString();
        throw new SQLException(text);
    }
}
