/*
 * Turns cloud-config JSON messages into CloudConfigChange values. parseVersionCheck compares a
 * payload's new_version with a known version. parseChanges reduces a settings message to its
 * enabled flag and reads any other message as one or more section objects, each with versions and
 * a mutation list. Versions go through parseVersionLong, which gives null instead of throwing.
 * parseMutations and parsePriceLevel throw IllegalArgumentException on the first malformed field,
 * and parseChanges turns that into a null mutation list for the section rather than dropping it.
 */
package notification;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvaria.model.response.CloudPriceLevel;

import kotlin.text.StringsKt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;

public abstract class CloudConfigParser {
    /**
     * One shared Gson instance, used here only to map validated price levels.
     */
    private static final Gson GSON = new Gson();

    // Reports a change only when the new version is greater than the known one
    public static final Acknowledgement parseVersionCheck(JsonObject jsonObject, Long l) {
        Intrinsics.checkNotNullParameter(jsonObject, "<this>");
        JsonElement jsonElement = jsonObject.get("data");
        // A missing or non-object data field gives null, so both versions below come out null.
        JsonObject asJsonObject = (jsonElement == null || !jsonElement.isJsonObject()) ? null : jsonElement.getAsJsonObject();
        Long versionLong = parseVersionLong(asJsonObject != null ? asJsonObject.get("new_version") : null);
        // Example: known 5 and new 6 gives Acknowledged with new version 6. A new version of 5 or
        // 4, a null known version, or an unreadable new version gives Uncertain.
        if (l == null || versionLong == null || versionLong.longValue() <= l.longValue()) {
            return Acknowledgement.Uncertain.INSTANCE;
        }
        // prev_version may still be null here; only the new version must parse.
        return new Acknowledgement.Acknowledged(parseVersionLong(asJsonObject != null ? asJsonObject.get("prev_version") : null), versionLong);
    }

    public static final List parseChanges(JsonObject jsonObject) {
        Iterable iterableListOfNotNullReceiver;
        String string;
        Intrinsics.checkNotNullParameter(jsonObject, "<this>");
        JsonElement jsonElement = jsonObject.get("data");
        JsonElement jsonElement2 = jsonObject.get("type");
        // A settings message only carries the enabled flag
        if (Intrinsics.areEqual(jsonElement2 != null ? jsonElement2.getAsString() : null, "cloud_config.settings")) {
            JsonObject asJsonObject = (jsonElement == null || !jsonElement.isJsonObject()) ? null : jsonElement.getAsJsonObject();
            if (asJsonObject != null) {
                JsonElement enabledElement = null;
                JsonElement jsonElement3 = asJsonObject.get("enabled");
                // Only a real JSON boolean counts; a string "true" or a number leaves the result
                // empty.
                if (jsonElement3 != null && jsonElement3.isJsonPrimitive() && jsonElement3.getAsJsonPrimitive().isBoolean()) {
                    enabledElement = jsonElement3;
                }
                if (enabledElement != null) {
                    Boolean asBoolean = enabledElement.getAsBoolean();
                    // Mask 15 keeps enabled, so the single change has enabled set and its other
                    // four fields null.
                    CloudConfigChange cloudConfigChange = new CloudConfigChange(null, null, null, null, asBoolean, 15, null);
                    return CollectionsKt.listOf(cloudConfigChange);
                }
            }
            return CollectionsKt.emptyList();
        }
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            // A single object becomes a one-item list. A missing, primitive or JSON-null data
            // field becomes a list holding null, which still yields one change whose fields are
            // all null.
            iterableListOfNotNullReceiver = (jsonElement == null || !jsonElement.isJsonObject()) ? (Iterable) CollectionsKt.listOf(null) : (Iterable) CollectionsKt.listOf(jsonElement);
        } else {
            iterableListOfNotNullReceiver = (Iterable) jsonElement.getAsJsonArray();
        }
        Iterable<JsonElement> iterable = iterableListOfNotNullReceiver;
        // Presizes to the input's size, or 10 when the iterable is not a Collection, as with
        // JsonArray.
        int iSizeOrDefault = CollectionsKt.collectionSizeOrDefault(iterable, 10);
        ArrayList arrayList = new ArrayList(iSizeOrDefault);
        for (JsonElement jsonElement4 : iterable) {
            JsonObject asJsonObject2 = null;
            if (jsonElement4 != null && jsonElement4.isJsonObject()) {
                asJsonObject2 = jsonElement4.getAsJsonObject();
            }
            Object mutationsResult;
            // Any throw from parseMutations, such as a missing data array or one bad mutation,
            // makes the whole list null for this section; the section and versions are still read.
            try {
                mutationsResult = (Object) (parseMutations(asJsonObject2));
            } catch (Throwable e) {
                mutationsResult = ResultKt.createFailure(e);
            }
            if (mutationsResult instanceof kotlin.Result.Failure) {
                mutationsResult = null;
            }
            List list = (List) mutationsResult;
            if (asJsonObject2 != null) {
                JsonElement jsonElement5 = asJsonObject2.get("section");
                // A numeric section is kept as its string form; objects and arrays give null.
                if (jsonElement5 != null && jsonElement5.isJsonPrimitive()) {
                    string = jsonElement5.getAsString();
                } else {
                    string = null;
                }
            } else {
                string = null;
            }
            Long versionLong = parseVersionLong(asJsonObject2 != null ? asJsonObject2.get("new_version") : null);
            Long previousVersionLong = parseVersionLong(asJsonObject2 != null ? asJsonObject2.get("prev_version") : null);
            arrayList.add(new CloudConfigChange(string, versionLong, previousVersionLong, list, null, 16, null));
        }
        return arrayList;
    }

    /**
     * Gives null instead of throwing for a missing, non-primitive or non-integral value; for
     * example "7" gives 7 and "7.5" gives null.
     */
    public static final Long parseVersionLong(JsonElement jsonElement) {
        Object result;
        try {
            result = (Object) (readVersion(jsonElement));
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
        }
        if (result instanceof kotlin.Result.Failure) {
            return null;
        }
        return (Long) result;
    }

    private static Long readVersion(JsonElement jsonElement) {
        if (jsonElement == null || !jsonElement.isJsonPrimitive()) {
            jsonElement = null;
        }
        String asString = jsonElement != null ? jsonElement.getAsString() : null;
        if (asString != null) {
            // BigDecimal accepts forms such as 7.0 or 1e3, which reduce exactly to 7 and 1000.
            // Booleans, text, fractions and values outside the long range throw.
            return Long.valueOf(new BigDecimal(asString).longValueExact());
        }
        return null;
    }

    private static List parseMutations(JsonObject jsonObject) {
        // Every requirement failure in this method is caught by parseChanges and gives that
        // section a null mutation list.
        if (jsonObject == null) {
            throw new IllegalArgumentException("Required value was null.");
        }
        JsonElement jsonElement = jsonObject.get("data");
        if (jsonElement == null || !jsonElement.isJsonArray()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        JsonArray asJsonArray = jsonObject.getAsJsonArray("data");
        Intrinsics.checkNotNullExpressionValue(asJsonArray, "getAsJsonArray(...)");
        Iterable iterable = asJsonArray;
        int iSizeOrDefault = CollectionsKt.collectionSizeOrDefault(iterable, 10);
        ArrayList arrayList = new ArrayList(iSizeOrDefault);
        // One bad entry fails the whole array; no entry is skipped on its own.
        for (JsonElement changeRaw : (Iterable<JsonElement>) iterable) {
            // A non-object entry, or a missing action or settings_data, throws from the Gson
            // accessors and ends the parse the same way.
            JsonObject asJsonObject = changeRaw.getAsJsonObject();
            String asString = asJsonObject.get("action").getAsString();
            // Matching is case-sensitive: only CREATE, UPDATE and DELETE pass.
            Set setOf = SetsKt.setOf((Object[]) new String[]{"CREATE", "UPDATE", "DELETE"});
            if (!setOf.contains(asString)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("settings_data");
            JsonElement jsonElement3 = asJsonObject2.get("id");
            // The id must be a non-blank JSON string; a numeric id is rejected here even though
            // getAsString could read it.
            if (jsonElement3 == null || !jsonElement3.isJsonPrimitive() || !jsonElement3.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            String asString2 = asJsonObject2.get("id").getAsString();
            Intrinsics.checkNotNull(asString2);
            if (StringsKt.isBlank(asString2)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            Intrinsics.checkNotNull(asString);
            Intrinsics.checkNotNull(asString2);
            // DELETE carries no level, so its settings_data needs only a valid id; the other
            // actions must also pass parsePriceLevel.
            arrayList.add(new CloudLevelMutation(asString, asString2, Intrinsics.areEqual(asString, "DELETE") ? null : parsePriceLevel(asJsonObject2)));
        }
        return arrayList;
    }

    // Validates the level's fields before mapping a normalized copy with Gson
    private static final CloudPriceLevel parsePriceLevel(JsonObject jsonObject) {
        // Each of these eight keys must hold a JSON string; a missing, null or numeric value
        // fails.
        for (String key : (List<String>) CollectionsKt.listOf(new String[]{"id", "symbol", "type", "exchange", "level_date", "color",
                "line_type", "level_type"})) {
            JsonElement jsonElement = jsonObject.get(key);
            if (jsonElement == null || !jsonElement.isJsonPrimitive() || !jsonElement.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // repeatable and triggered must be real JSON booleans, not strings.
        for (String key : (List<String>) CollectionsKt.listOf(new String[]{"repeatable", "triggered"})) {
            JsonElement jsonElement = jsonObject.get(key);
            if (jsonElement == null || !jsonElement.isJsonPrimitive() || !jsonElement.getAsJsonPrimitive().isBoolean()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        // timestamp and width must read as whole longs, such as 1700 or "1700" but not 1.5.
        if (parseVersionLong(jsonObject.get("timestamp")) == null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        if (parseVersionLong(jsonObject.get("width")) == null) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        JsonElement triggerPrice = jsonObject.get("trigger_price");
        // When trigger_price is missing or not an array, control falls through to the throw at the
        // end.
        if (triggerPrice != null && triggerPrice.isJsonArray()) {
            JsonArray triggerPrices = jsonObject.getAsJsonArray("trigger_price");
            Intrinsics.checkNotNullExpressionValue(triggerPrices, "getAsJsonArray(...)");
            // Each entry needs a string date and a numeric value; an empty array passes.
            for (JsonElement priceRaw : triggerPrices) {
                JsonObject asJsonObject = priceRaw.getAsJsonObject();
                JsonElement dateElement = asJsonObject.get("date");
                if (dateElement == null || !dateElement.isJsonPrimitive() || !dateElement.getAsJsonPrimitive().isString()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                JsonElement valueElement = asJsonObject.get("value");
                if (valueElement == null || !valueElement.isJsonPrimitive() || !valueElement.getAsJsonPrimitive().isNumber()) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
            // The deep copy lets source be filled in without changing the caller's object.
            JsonObject copy = jsonObject.deepCopy();
            // A missing or JSON-null source is set to an empty string before the string check
            // below.
            if (copy.get("source") == null || copy.get("source").isJsonNull()) {
                copy.addProperty("source", "");
            }
            JsonElement sourceElement = copy.get("source");
            if (!sourceElement.isJsonPrimitive() || !sourceElement.getAsJsonPrimitive().isString()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            JsonElement triggerType = copy.get("trigger_type");
            // trigger_type may be absent, JSON null or a string; any other kind fails.
            if (!(triggerType == null || triggerType.isJsonNull()
                    || triggerType.isJsonPrimitive() && triggerType.getAsJsonPrimitive().isString())) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            // Only the listed fields are validated; any other keys reach Gson unchecked.
            Object fromJson = GSON.fromJson(copy, CloudPriceLevel.class);
            Intrinsics.checkNotNullExpressionValue(fromJson, "fromJson(...)");
            return (CloudPriceLevel) fromJson;
        }
        throw new IllegalArgumentException("Failed requirement.");
    }
}
