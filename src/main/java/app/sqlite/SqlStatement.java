/*
 * Abstracts a compiled statement: values are bound by index, step advances it, the current row's
 * columns are read by index, reset allows reuse and close throws no checked exception.
 */
package app.sqlite;

public interface SqlStatement extends AutoCloseable {
    void bindLong(int index, long value);

    void bindText(int index, String value);

    @Override
    void close();

    int getColumnCount();

    String getColumnName(int index);

    long getLong(int index);

    String getText(int index);

    boolean isEmptyAt(int index);

    boolean isNull(int index);

    void reset();

    boolean step();
}
