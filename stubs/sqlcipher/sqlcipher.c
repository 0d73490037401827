/*
 * Stand-in for SQLCipher's native library (libsqlcipher.so), which is built for Android's ABIs
 * only and cannot load on the machine that runs Robolectric. It lets System.loadLibrary("sqlcipher")
 * succeed on the host; it holds no database code.
 */
int sqlcipher_stand_in(void) { return 0; }
