/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so of net.zetetic:sqlcipher-android), which
 * is built for Android's ABIs only and cannot load on the machine that runs Robolectric. Built on
 * the host over Debian's SQLCipher (libsqlcipher-dev), it implements the native methods of
 * net.zetetic.database.sqlcipher.SQLiteConnection, SQLiteGlobal and SQLiteDebug, so a database
 * opened with a key is really encrypted on disk.
 *
 * A connection pointer is the sqlite3 handle, a statement pointer the sqlite3_stmt. Errors are
 * thrown as the android.database.sqlite exceptions the Java side catches, and query results are
 * copied into the android.database.CursorWindow through its Java methods.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <sqlite3.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <sys/mman.h>

#define DB(p) ((sqlite3 *)(intptr_t)(p))
#define STMT(p) ((sqlite3_stmt *)(intptr_t)(p))
#define CONNECTION(name) JNICALL Java_net_zetetic_database_sqlcipher_SQLiteConnection_##name

static void throwSqlite(JNIEnv *env, int code, const char *message)
{
    static const char *const names[] = {
        [SQLITE_PERM] = "SQLiteAccessPermException", [SQLITE_ABORT] = "SQLiteAbortException",
        [SQLITE_BUSY] = "SQLiteDatabaseLockedException", [SQLITE_LOCKED] = "SQLiteTableLockedException",
        [SQLITE_NOMEM] = "SQLiteOutOfMemoryException", [SQLITE_READONLY] = "SQLiteReadOnlyDatabaseException",
        [SQLITE_IOERR] = "SQLiteDiskIOException", [SQLITE_CORRUPT] = "SQLiteDatabaseCorruptException",
        [SQLITE_FULL] = "SQLiteFullException", [SQLITE_CANTOPEN] = "SQLiteCantOpenDatabaseException",
        [SQLITE_TOOBIG] = "SQLiteBlobTooBigException", [SQLITE_CONSTRAINT] = "SQLiteConstraintException",
        [SQLITE_MISMATCH] = "SQLiteDatatypeMismatchException", [SQLITE_MISUSE] = "SQLiteMisuseException",
        [SQLITE_RANGE] = "SQLiteBindOrColumnIndexOutOfRangeException",
        [SQLITE_NOTADB] = "SQLiteDatabaseCorruptException", [SQLITE_DONE] = "SQLiteDoneException",
    };
    char className[96], text[1024];
    int primary = code & 0xff;
    if (primary == SQLITE_INTERRUPT) {
        strcpy(className, "android/os/OperationCanceledException");
    } else {
        const char *name = primary < (int)(sizeof names / sizeof *names) && names[primary] ? names[primary] : "SQLiteException";
        snprintf(className, sizeof className, "android/database/sqlite/%s", name);
    }
    snprintf(text, sizeof text, "%s (code %d)", message ? message : "", code);
    jclass exception = (*env)->FindClass(env, className);
    if (exception) (*env)->ThrowNew(env, exception, text);
}

static void throwDb(JNIEnv *env, sqlite3 *db, int code)
{
    throwSqlite(env, code, sqlite3_errmsg(db));
}

/* LOCALIZED orders as BINARY: the host has no ICU collators. */
static int compareBinary(void *unused, int length1, const void *text1, int length2, const void *text2)
{
    int result = memcmp(text1, text2, length1 < length2 ? length1 : length2);
    return result ? result : length1 - length2;
}

static JavaVM *javaVm;

static void callCustomFunction(sqlite3_context *context, int argc, sqlite3_value **argv)
{
    JNIEnv *env;
    (*javaVm)->GetEnv(javaVm, (void **)&env, JNI_VERSION_1_6);
    jobject function = sqlite3_user_data(context);
    jobjectArray args = (*env)->NewObjectArray(env, argc, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (int i = 0; args && i < argc; i++) {
        const jchar *text = sqlite3_value_text16(argv[i]);
        if (!text) continue;
        jstring arg = (*env)->NewString(env, text, sqlite3_value_bytes16(argv[i]) / 2);
        (*env)->SetObjectArrayElement(env, args, i, arg);
        (*env)->DeleteLocalRef(env, arg);
    }
    jmethodID dispatch = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, function), "dispatchCallback", "([Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, function, dispatch, args);
    /* As on Android, an exception from the function is dropped and its result is NULL. */
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
}

static void deleteCustomFunction(void *function)
{
    JNIEnv *env;
    (*javaVm)->GetEnv(javaVm, (void **)&env, JNI_VERSION_1_6);
    (*env)->DeleteGlobalRef(env, function);
}

/* Debian's SQLCipher 3.4 is SQLite 3.15, older than the name sqlite_schema (3.33) that the Java side
 * uses when it checks the key; statements get sqlite_master, its older name, instead. */
static void nameSqliteMaster(jchar *sql, jsize length)
{
    static const char alias[] = "sqlite_schema";
    for (jsize i = 0; i + 13 <= length; i++) {
        jsize j = 0;
        while (j < 13 && sql[i + j] == (jchar)alias[j]) j++;
        if (j == 13) memcpy(sql + i + 7, u"master", 6 * sizeof(jchar));
    }
}

JNIEXPORT jlong CONNECTION(nativeOpen)(JNIEnv *env, jclass clazz, jstring path, jint openFlags, jstring label, jboolean trace, jboolean profile)
{
    int flags = openFlags & 0x10000000 ? SQLITE_OPEN_READWRITE | SQLITE_OPEN_CREATE
        : openFlags & 1 ? SQLITE_OPEN_READONLY : SQLITE_OPEN_READWRITE;
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    sqlite3 *db = NULL;
    int code = sqlite3_open_v2(file, &db, flags, NULL);
    (*env)->ReleaseStringUTFChars(env, path, file);
    if (code != SQLITE_OK) {
        throwSqlite(env, code, db ? sqlite3_errmsg(db) : "Could not open database");
        sqlite3_close(db);
        return 0;
    }
    sqlite3_busy_timeout(db, 2500);
    return (jlong)(intptr_t)db;
}

JNIEXPORT void CONNECTION(nativeClose)(JNIEnv *env, jclass clazz, jlong connection)
{
    int code = sqlite3_close(DB(connection));
    if (code != SQLITE_OK) throwDb(env, DB(connection), code);
}

static jint keyWith(JNIEnv *env, jlong connection, jbyteArray key, int (*apply)(sqlite3 *, const void *, int))
{
    jsize length = (*env)->GetArrayLength(env, key);
    jbyte *bytes = (*env)->GetByteArrayElements(env, key, NULL);
    int code = apply(DB(connection), bytes, length);
    (*env)->ReleaseByteArrayElements(env, key, bytes, JNI_ABORT);
    return code;
}

JNIEXPORT jint CONNECTION(nativeKey)(JNIEnv *env, jclass clazz, jlong connection, jbyteArray key)
{
    return keyWith(env, connection, key, sqlite3_key);
}

JNIEXPORT jint CONNECTION(nativeReKey)(JNIEnv *env, jclass clazz, jlong connection, jbyteArray key)
{
    return keyWith(env, connection, key, sqlite3_rekey);
}

JNIEXPORT void CONNECTION(nativeRegisterCustomFunction)(JNIEnv *env, jclass clazz, jlong connection, jobject function)
{
    jclass functionClass = (*env)->GetObjectClass(env, function);
    jstring name = (*env)->GetObjectField(env, function, (*env)->GetFieldID(env, functionClass, "name", "Ljava/lang/String;"));
    jint numArgs = (*env)->GetIntField(env, function, (*env)->GetFieldID(env, functionClass, "numArgs", "I"));
    (*env)->GetJavaVM(env, &javaVm);
    const char *functionName = (*env)->GetStringUTFChars(env, name, NULL);
    int code = sqlite3_create_function_v2(DB(connection), functionName, numArgs, SQLITE_UTF16,
        (*env)->NewGlobalRef(env, function), callCustomFunction, NULL, NULL, deleteCustomFunction);
    (*env)->ReleaseStringUTFChars(env, name, functionName);
    if (code != SQLITE_OK) throwDb(env, DB(connection), code);
}

JNIEXPORT void CONNECTION(nativeRegisterLocalizedCollators)(JNIEnv *env, jclass clazz, jlong connection, jstring locale)
{
    int code = sqlite3_create_collation(DB(connection), "LOCALIZED", SQLITE_UTF8, NULL, compareBinary);
    if (code != SQLITE_OK) throwDb(env, DB(connection), code);
}

JNIEXPORT jlong CONNECTION(nativePrepareStatement)(JNIEnv *env, jclass clazz, jlong connection, jstring sql)
{
    jsize length = (*env)->GetStringLength(env, sql);
    jchar *text = malloc((length + 1) * sizeof(jchar));
    (*env)->GetStringRegion(env, sql, 0, length, text);
    nameSqliteMaster(text, length);
    sqlite3_stmt *statement = NULL;
    int code = sqlite3_prepare16_v2(DB(connection), text, length * sizeof(jchar), &statement, NULL);
    free(text);
    if (code != SQLITE_OK) {
        const char *query = (*env)->GetStringUTFChars(env, sql, NULL);
        char message[1024];
        snprintf(message, sizeof message, "%s, while compiling: %s", sqlite3_errmsg(DB(connection)), query);
        (*env)->ReleaseStringUTFChars(env, sql, query);
        throwSqlite(env, code, message);
        return 0;
    }
    return (jlong)(intptr_t)statement;
}

JNIEXPORT void CONNECTION(nativeFinalizeStatement)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    sqlite3_finalize(STMT(statement));
}

JNIEXPORT jint CONNECTION(nativeGetParameterCount)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    return sqlite3_bind_parameter_count(STMT(statement));
}

JNIEXPORT jboolean CONNECTION(nativeIsReadOnly)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    return sqlite3_stmt_readonly(STMT(statement)) != 0;
}

JNIEXPORT jint CONNECTION(nativeGetColumnCount)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    return sqlite3_column_count(STMT(statement));
}

JNIEXPORT jstring CONNECTION(nativeGetColumnName)(JNIEnv *env, jclass clazz, jlong connection, jlong statement, jint index)
{
    const jchar *name = sqlite3_column_name16(STMT(statement), index);
    jsize length = 0;
    if (!name) return NULL;
    while (name[length]) length++;
    return (*env)->NewString(env, name, length);
}

static void checkBind(JNIEnv *env, jlong connection, int code)
{
    if (code != SQLITE_OK) throwDb(env, DB(connection), code);
}

JNIEXPORT void CONNECTION(nativeBindNull)(JNIEnv *env, jclass clazz, jlong connection, jlong statement, jint index)
{
    checkBind(env, connection, sqlite3_bind_null(STMT(statement), index));
}

JNIEXPORT void CONNECTION(nativeBindLong)(JNIEnv *env, jclass clazz, jlong connection, jlong statement, jint index, jlong value)
{
    checkBind(env, connection, sqlite3_bind_int64(STMT(statement), index, value));
}

JNIEXPORT void CONNECTION(nativeBindDouble)(JNIEnv *env, jclass clazz, jlong connection, jlong statement, jint index, jdouble value)
{
    checkBind(env, connection, sqlite3_bind_double(STMT(statement), index, value));
}

JNIEXPORT void CONNECTION(nativeBindString)(JNIEnv *env, jclass clazz, jlong connection, jlong statement, jint index, jstring value)
{
    jsize length = (*env)->GetStringLength(env, value);
    const jchar *text = (*env)->GetStringChars(env, value, NULL);
    int code = sqlite3_bind_text16(STMT(statement), index, text, length * sizeof(jchar), SQLITE_TRANSIENT);
    (*env)->ReleaseStringChars(env, value, text);
    checkBind(env, connection, code);
}

JNIEXPORT void CONNECTION(nativeBindBlob)(JNIEnv *env, jclass clazz, jlong connection, jlong statement, jint index, jbyteArray value)
{
    jsize length = (*env)->GetArrayLength(env, value);
    jbyte *bytes = (*env)->GetByteArrayElements(env, value, NULL);
    int code = sqlite3_bind_blob(STMT(statement), index, bytes, length, SQLITE_TRANSIENT);
    (*env)->ReleaseByteArrayElements(env, value, bytes, JNI_ABORT);
    checkBind(env, connection, code);
}

JNIEXPORT void CONNECTION(nativeResetStatementAndClearBindings)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    int code = sqlite3_reset(STMT(statement));
    if (code == SQLITE_OK) code = sqlite3_clear_bindings(STMT(statement));
    if (code != SQLITE_OK) throwDb(env, DB(connection), code);
}

/* Steps a statement that must not return rows; returns SQLITE_DONE when it ran. */
static int executeNonQuery(JNIEnv *env, jlong connection, jlong statement)
{
    int code = sqlite3_step(STMT(statement));
    if (code == SQLITE_ROW) {
        throwSqlite(env, SQLITE_ERROR, "Queries can be performed using SQLiteDatabase query or rawQuery methods only.");
    } else if (code != SQLITE_DONE) {
        throwDb(env, DB(connection), code);
    }
    return code;
}

/* Steps a statement to its first row; returns SQLITE_ROW when there is one. */
static int executeOneRowQuery(JNIEnv *env, jlong connection, jlong statement)
{
    int code = sqlite3_step(STMT(statement));
    if (code != SQLITE_ROW) throwDb(env, DB(connection), code);
    return code;
}

JNIEXPORT void CONNECTION(nativeExecute)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    executeNonQuery(env, connection, statement);
}

JNIEXPORT void CONNECTION(nativeExecuteRaw)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    int code;
    while ((code = sqlite3_step(STMT(statement))) == SQLITE_ROW) {
    }
    if (code != SQLITE_DONE) throwDb(env, DB(connection), code);
}

JNIEXPORT jint CONNECTION(nativeExecuteForChangedRowCount)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    return executeNonQuery(env, connection, statement) == SQLITE_DONE ? sqlite3_changes(DB(connection)) : -1;
}

JNIEXPORT jlong CONNECTION(nativeExecuteForLastInsertedRowId)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    return executeNonQuery(env, connection, statement) == SQLITE_DONE && sqlite3_changes(DB(connection)) > 0
        ? sqlite3_last_insert_rowid(DB(connection)) : -1;
}

JNIEXPORT jlong CONNECTION(nativeExecuteForLong)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    return executeOneRowQuery(env, connection, statement) == SQLITE_ROW && sqlite3_column_count(STMT(statement)) >= 1
        ? sqlite3_column_int64(STMT(statement), 0) : -1;
}

JNIEXPORT jstring CONNECTION(nativeExecuteForString)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    if (executeOneRowQuery(env, connection, statement) != SQLITE_ROW || sqlite3_column_count(STMT(statement)) < 1) return NULL;
    const jchar *text = sqlite3_column_text16(STMT(statement), 0);
    return text ? (*env)->NewString(env, text, sqlite3_column_bytes16(STMT(statement), 0) / sizeof(jchar)) : NULL;
}

/* The blob of the first row goes into an anonymous file whose descriptor the Java side adopts. */
JNIEXPORT jint CONNECTION(nativeExecuteForBlobFileDescriptor)(JNIEnv *env, jclass clazz, jlong connection, jlong statement)
{
    if (executeOneRowQuery(env, connection, statement) != SQLITE_ROW || sqlite3_column_count(STMT(statement)) < 1) return -1;
    const void *blob = sqlite3_column_blob(STMT(statement), 0);
    int length = sqlite3_column_bytes(STMT(statement), 0);
    if (!blob) return -1;
    int fd = memfd_create("sqlite-blob", 0);
    if (fd < 0 || write(fd, blob, length) != length || lseek(fd, 0, SEEK_SET) != 0) {
        if (fd >= 0) close(fd);
        throwSqlite(env, SQLITE_IOERR, "Could not copy the blob into a file descriptor");
        return -1;
    }
    return fd;
}

struct window {
    jobject object;
    jmethodID clear, setNumColumns, allocRow, freeLastRow, putNull, putLong, putDouble, putString, putBlob;
};

static void clearWindow(JNIEnv *env, const struct window *w, int columns)
{
    (*env)->CallVoidMethod(env, w->object, w->clear);
    (*env)->CallBooleanMethod(env, w->object, w->setNumColumns, columns);
}

/* Copies the current row into row number [row] of the window: 0 when it fit, 1 when the window is
 * full (the partial row is freed), -1 when a Java exception is pending. */
static int copyRow(JNIEnv *env, const struct window *w, sqlite3_stmt *statement, int columns, int row)
{
    if (!(*env)->CallBooleanMethod(env, w->object, w->allocRow)) return (*env)->ExceptionCheck(env) ? -1 : 1;
    for (int column = 0; column < columns; column++) {
        jboolean stored;
        switch (sqlite3_column_type(statement, column)) {
        case SQLITE_INTEGER:
            stored = (*env)->CallBooleanMethod(env, w->object, w->putLong, (jlong)sqlite3_column_int64(statement, column), row, column);
            break;
        case SQLITE_FLOAT:
            stored = (*env)->CallBooleanMethod(env, w->object, w->putDouble, sqlite3_column_double(statement, column), row, column);
            break;
        case SQLITE_TEXT: {
            const jchar *text = sqlite3_column_text16(statement, column);
            jstring value = (*env)->NewString(env, text, sqlite3_column_bytes16(statement, column) / sizeof(jchar));
            stored = value && (*env)->CallBooleanMethod(env, w->object, w->putString, value, row, column);
            (*env)->DeleteLocalRef(env, value);
            break;
        }
        case SQLITE_BLOB: {
            const void *blob = sqlite3_column_blob(statement, column);
            int length = sqlite3_column_bytes(statement, column);
            jbyteArray value = (*env)->NewByteArray(env, length);
            if (value) (*env)->SetByteArrayRegion(env, value, 0, length, blob);
            stored = value && (*env)->CallBooleanMethod(env, w->object, w->putBlob, value, row, column);
            (*env)->DeleteLocalRef(env, value);
            break;
        }
        default:
            stored = (*env)->CallBooleanMethod(env, w->object, w->putNull, row, column);
        }
        if ((*env)->ExceptionCheck(env)) return -1;
        if (!stored) {
            (*env)->CallVoidMethod(env, w->object, w->freeLastRow);
            return 1;
        }
    }
    return 0;
}

/* Fills the window from row startPos on; returns startPos (which moves forward when the window
 * filled up before requiredPos) in the high 32 bits and the rows counted in the low 32 bits. */
JNIEXPORT jlong CONNECTION(nativeExecuteForCursorWindow)(JNIEnv *env, jclass clazz, jlong connection, jlong statement,
    jobject windowObject, jint startPos, jint requiredPos, jboolean countAllRows)
{
    jclass windowClass = (*env)->GetObjectClass(env, windowObject);
    struct window w = {
        windowObject,
        (*env)->GetMethodID(env, windowClass, "clear", "()V"),
        (*env)->GetMethodID(env, windowClass, "setNumColumns", "(I)Z"),
        (*env)->GetMethodID(env, windowClass, "allocRow", "()Z"),
        (*env)->GetMethodID(env, windowClass, "freeLastRow", "()V"),
        (*env)->GetMethodID(env, windowClass, "putNull", "(II)Z"),
        (*env)->GetMethodID(env, windowClass, "putLong", "(JII)Z"),
        (*env)->GetMethodID(env, windowClass, "putDouble", "(DII)Z"),
        (*env)->GetMethodID(env, windowClass, "putString", "(Ljava/lang/String;II)Z"),
        (*env)->GetMethodID(env, windowClass, "putBlob", "([BII)Z"),
    };
    sqlite3_stmt *st = STMT(statement);
    int columns = sqlite3_column_count(st);
    int totalRows = 0, addedRows = 0, windowFull = 0, failed = 0;
    clearWindow(env, &w, columns);
    while (!failed && (!windowFull || countAllRows) && !(*env)->ExceptionCheck(env)) {
        int code = sqlite3_step(st);
        if (code == SQLITE_DONE) break;
        if (code != SQLITE_ROW) {
            throwDb(env, DB(connection), code);
            break;
        }
        totalRows++;
        if (startPos >= totalRows || windowFull) continue;
        int copied = copyRow(env, &w, st, columns, addedRows);
        if (copied == 1 && addedRows && startPos + addedRows <= requiredPos) {
            /* The window filled up before the row that was asked for: start again from here. */
            clearWindow(env, &w, columns);
            startPos += addedRows;
            addedRows = 0;
            copied = copyRow(env, &w, st, columns, addedRows);
        }
        if (copied == 0) addedRows++;
        else if (copied == 1) windowFull = 1;
        else failed = 1;
    }
    sqlite3_reset(st);
    return (jlong)startPos << 32 | (jlong)(uint32_t)totalRows;
}

JNIEXPORT jint CONNECTION(nativeGetDbLookaside)(JNIEnv *env, jclass clazz, jlong connection)
{
    int current = 0, highwater = 0;
    sqlite3_db_status(DB(connection), SQLITE_DBSTATUS_LOOKASIDE_USED, &current, &highwater, 0);
    return current;
}

/* Cancelling interrupts the running statement; SQLite clears the interrupt once none runs. */
JNIEXPORT void CONNECTION(nativeCancel)(JNIEnv *env, jclass clazz, jlong connection)
{
    sqlite3_interrupt(DB(connection));
}

JNIEXPORT void CONNECTION(nativeResetCancel)(JNIEnv *env, jclass clazz, jlong connection, jboolean cancelable)
{
}

JNIEXPORT jboolean CONNECTION(nativeHasCodec)(JNIEnv *env, jclass clazz)
{
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_net_zetetic_database_sqlcipher_SQLiteGlobal_nativeReleaseMemory(JNIEnv *env, jclass clazz)
{
    return sqlite3_release_memory(8 * 1024 * 1024);
}

JNIEXPORT void JNICALL Java_net_zetetic_database_sqlcipher_SQLiteDebug_nativeGetPagerStats(JNIEnv *env, jclass clazz, jobject stats)
{
    int memoryUsed, pageCacheOverflow, largestMemAlloc, unused;
    sqlite3_status(SQLITE_STATUS_MEMORY_USED, &memoryUsed, &unused, 0);
    sqlite3_status(SQLITE_STATUS_PAGECACHE_OVERFLOW, &pageCacheOverflow, &unused, 0);
    sqlite3_status(SQLITE_STATUS_MALLOC_SIZE, &unused, &largestMemAlloc, 0);
    jclass statsClass = (*env)->GetObjectClass(env, stats);
    (*env)->SetIntField(env, stats, (*env)->GetFieldID(env, statsClass, "memoryUsed", "I"), memoryUsed);
    (*env)->SetIntField(env, stats, (*env)->GetFieldID(env, statsClass, "pageCacheOverflow", "I"), pageCacheOverflow);
    (*env)->SetIntField(env, stats, (*env)->GetFieldID(env, statsClass, "largestMemAlloc", "I"), largestMemAlloc);
}
