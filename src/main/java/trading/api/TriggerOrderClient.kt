package trading.api;

import kotlin.coroutines.Continuation;

/**
 * Three string arguments, then the continuation for the suspended call.
 */
public interface TriggerOrderClient {
    Object cancelTriggerOrder(String str, String str2, String str3, Continuation continuation);
}
