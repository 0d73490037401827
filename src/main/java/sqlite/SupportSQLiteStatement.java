package sqlite;

/**
 * A compiled SQL statement.
 *
 * @see SupportSQLiteProgram
 * @see SupportSQLiteDatabase#compileStatement
 */
public interface SupportSQLiteStatement extends SupportSQLiteProgram {

    /**
     * Executes this statement.
     */
    void execute();
}
