/*
 * Null-tolerant readers for single fields of a Gson JsonObject. Each public getter delegates to a
 * private helper, which first screens out absent and JSON-null fields and then turns any exception
 * from the Gson conversion into null.
 */
package app.socket;

import com.google.gson.JsonObject;


// Each reader returns null when the field is missing, JSON null, or of another type.
public abstract class JsonFieldsKt {
    private static final String safeGetString(JsonObject json, String field) {
        Object value;
        String str = null;
        // Gson's getAsString also accepts numbers and booleans, so {"n": 5} yields "5", while an
        // object value throws and gives null.
        if (json.has(field) && !json.get(field).isJsonNull()) {
            try {
                value = json.get(field).getAsString();
            } catch (Throwable th) {
                value = th;
            }
            if (!(value instanceof Throwable)) {
                str = (String) value;
            }
        }
        return str;
    }

    public static final String getStringOrNull(JsonObject json, String field) {
        return safeGetString(json, field);
    }

    private static final Integer safeGetInt(JsonObject json, String field) {
        if (!json.has(field) || json.get(field).isJsonNull()) {
            return null;
        }
        Object value;
        try {
            // Gson parses strings and truncates decimals here, so "12" gives 12, 3.7 gives 3, and
            // "abc" throws and gives null.
            value = Integer.valueOf(json.get(field).getAsInt());
        } catch (Throwable th) {
            value = th;
        }
        if ((value instanceof Throwable)) {
            return null;
        }
        return (Integer) value;
    }

    public static final Integer getIntOrNull(JsonObject json, String field) {
        return safeGetInt(json, field);
    }

    private static final Boolean safeGetBoolean(JsonObject json, String field) {
        if (!json.has(field) || json.get(field).isJsonNull()) {
            return null;
        }
        Object value;
        try {
            // A string value is read with Boolean.parseBoolean, so "TRUE" gives true and any other
            // text gives false rather than null.
            value = Boolean.valueOf(json.get(field).getAsBoolean());
        } catch (Throwable th) {
            value = th;
        }
        if ((value instanceof Throwable)) {
            return null;
        }
        return (Boolean) value;
    }

    public static final Boolean getBooleanOrNull(JsonObject json, String field) {
        return safeGetBoolean(json, field);
    }
}
