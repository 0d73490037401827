package trading.api;

import C8.e_2;

import java.util.Map;

/**
 * updateSettings takes a raw Map whose key and value types are not constrained here.
 */
public interface SettingsClient {
    Object getSettings(String str, e_2 continuation);

    Object updateSettings(String str, Map map, e_2 continuation);
}
