package trading.api;

import kotlin.coroutines.Continuation;

import java.io.FileNotFoundException;

public interface LocalStorage {
    Object clearData(Continuation continuation);

    Object loadData(Continuation continuation);

    Object writeFile(byte[] bArr, Continuation continuation);

    /**
     * Declares FileNotFoundException, so callers must handle it as well as a false result.
     */
    boolean hasFile() throws FileNotFoundException;

    boolean isReady();
}
