package trading.api;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

public interface ConfigUpdater {
    /**
     * Takes a coroutine scope as well as the continuation for the suspended call.
     */
    Object updateConfig(String str, String str2, CoroutineScope coroutineScope, Continuation continuation);
}
