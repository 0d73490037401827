package trading.api;

import kotlin.coroutines.Continuation;

import java.util.Map;

/**
 * updateSettings takes a raw Map whose key and value types are not constrained here.
 */
public interface SettingsClient {
    Object getSettings(String str, Continuation continuation);

    Object updateSettings(String str, Map map, Continuation continuation);
}
