/*
 * Pulls an error code and an error message out of a Gson JsonObject. The lookups prefer fields
 * inside a nested "error" object and fall back to top-level fields. The public methods only
 * delegate to private lookups, which share two helpers. Those helpers return null rather than
 * throwing when a field is absent, JSON null, or not convertible.
 */
package app.binance.stream;

import com.google.gson.JsonObject;


public abstract class JsonErrors {
    public static final Integer getErrorCode(JsonObject jsonObject) {
        return findErrorCode(jsonObject);
    }

    public static final String getErrorMessage(JsonObject jsonObject) {
        return findErrorMessage(jsonObject);
    }

    public static final String readStringField(JsonObject jsonObject, String key) {
        return getStringField(jsonObject, key);
    }

    private static final Integer findErrorCode(JsonObject jsonObject) {
        JsonObject errorObject = getErrorObject(jsonObject);
        // A nested "code" wins, and the top-level "code" is used only when the nested one is
        // missing or unreadable; for {"error":{"msg":"x"},"code":-1121} the result is -1121.
        Integer code = errorObject != null ? getIntField(errorObject, "code") : null;
        return code == null ? getIntField(jsonObject, "code") : code;
    }

    private static final String findErrorMessage(JsonObject jsonObject) {
        String str;
        JsonObject errorObject = getErrorObject(jsonObject);
        // Message lookup order is error.msg, then error.message, then top-level msg, then
        // top-level message, and the first non-null value is returned.
        if (errorObject == null || (str = getStringField(errorObject, "msg")) == null) {
            JsonObject errorObject2 = getErrorObject(jsonObject);
            String message = errorObject2 != null ? getStringField(errorObject2, "message") : null;
            if (message == null) {
                message = getStringField(jsonObject, "msg");
            }
            return message == null ? getStringField(jsonObject, "message") : message;
        }
        return str;
    }

    private static final JsonObject getErrorObject(JsonObject jsonObject) {
        // An "error" that is a string or an array is not treated as nested, so lookups then go
        // straight to the top level.
        if (jsonObject.has("error") && jsonObject.get("error").isJsonObject()) {
            return jsonObject.getAsJsonObject("error");
        }
        return null;
    }

    private static final Integer getIntField(JsonObject jsonObject, String key) {
        if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull()) {
            try {
                // getAsInt throws on objects, arrays and non-numeric text; the catch below turns
                // any such failure into null.
                return Integer.valueOf(jsonObject.get(key).getAsInt());
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }

    private static final String getStringField(JsonObject jsonObject, String key) {
        if (jsonObject.has(key) && !jsonObject.get(key).isJsonNull()) {
            try {
                // A number is returned as its text form, while an object or array throws and
                // yields null.
                return jsonObject.get(key).getAsString();
            } catch (Throwable e) {
                return null;
            }
        }
        return null;
    }
}
