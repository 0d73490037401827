package trading.api;

import C8.e_2;

/**
 * Three string arguments, then the continuation for the suspended call.
 */
public interface TriggerOrderClient {
    Object cancelTriggerOrder(String str, String str2, String str3, e_2 continuation);
}
