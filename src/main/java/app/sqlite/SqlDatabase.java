/*
 * Abstracts a database that compiles SQL text into SqlStatement objects and closes without checked
 * exceptions.
 */
package app.sqlite;

public interface SqlDatabase extends AutoCloseable {
    SqlStatement compileStatement(String sql);

    @Override
    void close();
}
