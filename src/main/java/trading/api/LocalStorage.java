package trading.api;

import C8.e_2;

import java.io.FileNotFoundException;

public interface LocalStorage {
    Object clearData(e_2 continuation);

    Object loadData(e_2 continuation);

    Object writeFile(byte[] bArr, e_2 continuation);

    /**
     * Declares FileNotFoundException, so callers must handle it as well as a false result.
     */
    boolean hasFile() throws FileNotFoundException;

    boolean isReady();
}
