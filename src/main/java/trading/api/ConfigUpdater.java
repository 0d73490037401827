package trading.api;

import ja.O_2;

import C8.e_2;

public interface ConfigUpdater {
    /**
     * Takes a coroutine scope as well as the continuation for the suspended call.
     */
    Object updateConfig(String str, String str2, O_2 coroutineScope, e_2 continuation);
}
