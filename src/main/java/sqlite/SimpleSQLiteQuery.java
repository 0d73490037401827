/*
 * Holds a fixed SQL string with optional positional arguments and binds them to a statement on
 * request. getSql exposes the text, and bindTo passes the arguments to Companion.bindAll, which
 * walks them in order and picks a typed bind call for each value. Nothing is bound until bindTo is
 * called, and the same arguments are bound again on each call.
 */
package sqlite;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * A simple query that wraps an SQL string and binds its arguments to a statement.
 *
 * @param query    The SQL query statement.
 * @param bindArgs The bind arguments, can be null or empty if query isn't parameterized.
 */
public final class SimpleSQLiteQuery implements NetworkState {
    public static final Companion Companion = new Companion(null);

    private final String query;

    private final Object[] bindArgs;

    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        Intrinsics.g(query, "query");
        this.query = query;
        this.bindArgs = bindArgs;
    }

    /**
     * Leaves the arguments null, so bindTo binds nothing.
     */
    public SimpleSQLiteQuery(String query) {
        this(query, null);
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        Intrinsics.g(statement, "statement");

        Companion.bindAll(statement, bindArgs);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        /**
         * Floats go through bindDouble, and Integer, Short and Byte through bindLong, each
         * widened; a Boolean binds as 1 or 0. Any other type, such as a Character or a List,
         * throws IllegalArgumentException.
         */
        private void bindArgument(SupportSQLiteProgram statement, int index, Object arg) {
            if (arg == null) {
                statement.bindNull(index);
            } else if (arg instanceof byte[]) {
                statement.bindBlob(index, (byte[]) arg);
            } else if (arg instanceof Float) {
                statement.bindDouble(index, ((Float) arg).floatValue());
            } else if (arg instanceof Double) {
                statement.bindDouble(index, ((Double) arg).doubleValue());
            } else if (arg instanceof Long) {
                statement.bindLong(index, ((Long) arg).longValue());
            } else if (arg instanceof Integer) {
                statement.bindLong(index, ((Integer) arg).intValue());
            } else if (arg instanceof Short) {
                statement.bindLong(index, ((Short) arg).shortValue());
            } else if (arg instanceof Byte) {
                statement.bindLong(index, ((Byte) arg).byteValue());
            } else if (arg instanceof String) {
                statement.bindString(index, (String) arg);
            } else if (arg instanceof Boolean) {
                statement.bindLong(index, ((Boolean) arg) ? 1 : 0);
            } else {
                throw new IllegalArgumentException(
                        "Cannot bind " + arg + " at index " + index + " Supported types:"
                                + " Null, ByteArray, Float, Double, Long, Int, Short, Byte, String");
            }
        }

        public void bindAll(SupportSQLiteProgram statement, Object[] bindArgs) {
            Intrinsics.g(statement, "statement");

            // A null array binds nothing, and an empty array also binds nothing.
            if (bindArgs == null) return;

            // Bind indices are 1-based
            int index = 0;
            // E.g. {"a", 5, null} binds "a" at 1, 5L at 2 and NULL at 3; an unsupported argument
            // stops the loop, and the arguments before it stay bound.
            for (Object arg : bindArgs) {
                index++;
                bindArgument(statement, index, arg);
            }
        }
    }
}
