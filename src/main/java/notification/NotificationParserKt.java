/*
 * Turns JSON socket messages into notification items, alert presets and teams, and folds them into
 * existing lists. Every parser reads its payload from "data" or "notification", decodes it with
 * one shared Gson instance into a response type, and maps the result through NotificationMapper.
 * Any decode or mapping failure becomes null, and the merge functions then return the current
 * state unchanged. filterByEventTypes separately decides which AuthResult values pass on, based on
 * the event type inside a Message.
 */
package notification;

import app.stream.AuthResult;
import app.trading.NotificationAlertPreset;
import app.trading.NotificationItem;
import app.trading.NotificationTeam;
import app.trading.PresetList;
import app.trading.TeamList;
import app.trading.TradeHistory;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvaria.model.response.NotificationAlertPresetResponse;
import com.syvaria.model.response.NotificationResponse;
import com.syvaria.model.response.NotificationTeamResponse;
import com.syvaria.util.NotificationMapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.ResultKt;

public abstract class NotificationParserKt {
    /**
     * Created once in the static initializer and shared by parseNotification, parsePresets and
     * parseTeams.
     */
    private static final Gson gson;

    /**
     * Returns "type" when it is a JSON primitive, and otherwise falls back to "event". A
     * non-primitive "type" (an object, array or JSON null) also falls back, so
     * {"type":{},"event":"x"} yields "x". Returns null when neither key holds a primitive.
     */
    private static final String getEventType(final JsonObject $this$eventType) {
        final JsonElement type = $this$eventType.get("type");
        String value;
        if (type != null) {
            final JsonElement element = type;
            final JsonElement value2 = element.isJsonPrimitive() ? element : null;
            String asString;
            if (value2 != null) {
                asString = value2.getAsString();
            }
            else {
                asString = null;
            }
            value = asString;
        }
        else {
            value = null;
        }
        if (value != null) {
            return value;
        }
        final JsonElement value4 = $this$eventType.get("event");
        if (value4 != null) {
            final JsonElement element = value4;
            final JsonElement value3 = element.isJsonPrimitive() ? element : null;
            String value5;
            if (value3 != null) {
                value5 = value3.getAsString();
            }
            else {
                value5 = null;
            }
            return value5;
        }
        return null;
    }
    
    /**
     * Connected, Active and Completed pass through unchanged, while Failure and Expired become null. A
     * Message is kept only if its payload's event type equals one of eventTypes, so an empty
     * eventTypes drops every Message. Any other subtype throws.
     */
    public static final AuthResult filterByEventTypes(final AuthResult authResult, final String... eventTypes) {
        if (!Intrinsics.areEqual(authResult, AuthResult.Connected.INSTANCE) && !Intrinsics.areEqual(authResult, AuthResult.Active.INSTANCE) && !Intrinsics.areEqual(authResult, AuthResult.Completed.INSTANCE)) {
            if (authResult instanceof AuthResult.Failure) {
                return null;
            }
            if (authResult instanceof AuthResult.Expired) {
                return null;
            }
            if (!(authResult instanceof AuthResult.Message)) {
                throw new NoWhenBranchMatchedException();
            }
            final AuthResult.Message success = (AuthResult.Message)authResult;
            final String[] array = eventTypes;
            for (int length = array.length, i = 0; i < length; ++i) {
                // The event type is recomputed for each entry of eventTypes. A payload with no
                // usable type or event gives null, which matches only a null entry in eventTypes.
                if (Intrinsics.areEqual(array[i], getEventType(success.getJson()))) {
                    return authResult;
                }
            }
            return null;
        }
        else {
            return authResult;
        }
    }
    
    /**
     * "data" wins when both keys are present. has() is true even for an explicit JSON null, so
     * {"data":null} returns a JsonNull element instead of falling back to "notification".
     */
    private static final JsonElement getNotificationData(final JsonObject $this$notificationData) {
        if ($this$notificationData.has("data")) {
            return $this$notificationData.get("data");
        }
        if ($this$notificationData.has("notification")) {
            return $this$notificationData.get("notification");
        }
        return null;
    }
    
    public static final NotificationItem parseNotification(final JsonObject $this$parseNotification) {
        final JsonElement value = getNotificationData($this$parseNotification);
        // Decoding is attempted only when the payload is an object with a "uuid" key. Anything
        // else returns null without touching Gson.
        if (value != null && value.isJsonObject() && value.getAsJsonObject().has("uuid")) {
            // A failed parse is swallowed and reported as null.
            Object b2;
            try {
                // Any Throwable from Gson or from the mapper is captured as a Result failure, and
                // that failure is turned into null below.
                final NotificationResponse response = NotificationParserKt.gson.fromJson(value, NotificationResponse.class);
                b2 = (Object) (NotificationMapper.toNotificationItem(response));
            }
            catch (Throwable t) {
                b2 = ResultKt.createFailure(t);
            }
            Object value3;
            if (b2 instanceof kotlin.Result.Failure) {
                value3 = null;
            }
            else {
                value3 = b2;
            }
            final NotificationItem notificationItem = (NotificationItem)value3;
            if (notificationItem != null) {
                return notificationItem;
            }
        }
        return null;
    }
    
    // Accepts a bare array, an object wrapping a "presets" array, or a single preset object.
    private static final List<JsonElement> extractPresets(final JsonElement $this$extractPresets) {
        // Each array element is copied into a new list, sized to the array, in the same order.
        if ($this$extractPresets.isJsonArray()) {
            final Iterable<JsonElement> asJsonArray = $this$extractPresets.getAsJsonArray();
            final ArrayList<JsonElement> e2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(asJsonArray, 10));
            for (final JsonElement jsonElement : asJsonArray) {
                e2.add(jsonElement);
            }
            return e2;
        }
        if ($this$extractPresets.isJsonObject()) {
            final JsonElement value = $this$extractPresets.getAsJsonObject().get("presets");
            if (value != null && value.isJsonArray()) {
                // Reads "presets" a second time, this time as an array. This is the same element
                // already checked to be an array above.
                final Iterable<JsonElement> asJsonArray2 = $this$extractPresets.getAsJsonObject().getAsJsonArray("presets");
                final ArrayList<JsonElement> e3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(asJsonArray2, 10));
                for (final JsonElement next2 : asJsonArray2) {
                    e3.add(next2);
                }
                return e3;
            }
        }
        // An object whose "presets" is missing or not an array still counts as one preset when it
        // has an "id". An object with neither key gives null, and parsePresets then gives null
        // too.
        if ($this$extractPresets.isJsonObject() && $this$extractPresets.getAsJsonObject().has("id")) {
            return CollectionsKt.listOf($this$extractPresets);
        }
        return null;
    }
    
    /**
     * Returns null when there is no payload, the shape is not recognized, or any single item
     * fails. One bad item therefore discards the whole batch. An empty array gives an empty list,
     * not null.
     */
    public static final List<NotificationAlertPreset> parsePresets(final JsonObject $this$parsePresets) {
        final JsonElement value = getNotificationData($this$parsePresets);
        if (value != null) {
            final Iterable<JsonElement> items = extractPresets(value);
            if (items != null) {
                // A failed parse of any item is swallowed and reported as null.
                Object b;
                try {
                    final Collection<NotificationAlertPreset> $this$map$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (final JsonElement jsonElement : items) {
                        final NotificationAlertPresetResponse fromJson = NotificationParserKt.gson.fromJson(jsonElement, NotificationAlertPresetResponse.class);
                        final NotificationAlertPreset a = NotificationMapper.toNotificationAlertPreset(fromJson);
                        $this$map$iv.add(a);
                    }
                    b = (Object) ($this$map$iv);
                }
                catch (Throwable t) {
                    b = ResultKt.createFailure(t);
                }
                Object b6;
                if (b instanceof kotlin.Result.Failure) {
                    b6 = null;
                }
                else {
                    b6 = b;
                }
                final List<NotificationAlertPreset> list = (List<NotificationAlertPreset>)b6;
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
    
    /**
     * True only for an object that has "id" and no "presets" key at all. An object with "id" and a
     * non-array "presets" is still decoded as one preset by extractPresets, but is treated as a
     * batch here.
     */
    private static final boolean isSinglePreset(final JsonElement $this$isSinglePreset) {
        if ($this$isSinglePreset != null) {
            final JsonElement value = $this$isSinglePreset.isJsonObject() ? $this$isSinglePreset : null;
            if (value != null) {
                final JsonObject $this$run_u24lambda$2 = value.getAsJsonObject();
                if ($this$run_u24lambda$2 != null && $this$run_u24lambda$2.has("id") && !$this$run_u24lambda$2.has("presets")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Prepends the parsed notification to the current history unless an item with the same id is
     * already there. In that case the same current object is returned. An Empty history becomes
     * Loaded with one item. Any other TradeHistory subtype throws.
     */
    public static final TradeHistory mergeAlertPresets(final JsonObject $this$mergeAlertPresets, final TradeHistory current) {
        final NotificationItem notification = parseNotification($this$mergeAlertPresets);
        if (notification == null) {
            return current;
        }
        List<NotificationItem> list;
        if (current instanceof TradeHistory.Loaded) {
            list = ((TradeHistory.Loaded)current).getItems();
        }
        else {
            if (!(current instanceof TradeHistory.Empty)) {
                throw new NoWhenBranchMatchedException();
            }
            list = CollectionsKt.emptyList();
        }
        final List<NotificationItem> list2 = (List<NotificationItem>)list;
        if (list2 == null || !list2.isEmpty()) {
            final Iterator<NotificationItem> iterator = list2.iterator();
            while (iterator.hasNext()) {
                if (Intrinsics.areEqual(((NotificationItem)iterator.next()).getId(), notification.getId())) {
                    return current;
                }
            }
        }
        // New items go first. For example, existing [B, C] plus incoming A gives [A, B, C].
        return new TradeHistory.Loaded(CollectionsKt.<NotificationItem>plus(CollectionsKt.listOf(notification), list2));
    }
    
    /**
     * A batch payload (an array or a "presets" wrapper) replaces the current list outright, even
     * when current is Empty. A single-preset payload is upserted instead: any preset with the same
     * presetKey is removed and the new one is put first.
     */
    public static final PresetList mergePresets(final JsonObject $this$mergePresets, final PresetList current) {
        final List<NotificationAlertPreset> presets = parsePresets($this$mergePresets);
        if (presets == null) {
            return current;
        }
        if (isSinglePreset(getNotificationData($this$mergePresets))) {
            List<NotificationAlertPreset> list;
            if (current instanceof PresetList.Loaded) {
                list = ((PresetList.Loaded)current).getItems();
            }
            else {
                if (!(current instanceof PresetList.Empty)) {
                    throw new NoWhenBranchMatchedException();
                }
                list = CollectionsKt.emptyList();
            }
            List<NotificationAlertPreset> list2 = (List<NotificationAlertPreset>)list;
            // Here the list holds exactly one preset, because a single-preset payload makes
            // extractPresets return a one-element list. For example, [A(t1|1), B(t1|2)] with
            // incoming A'(t1|1) becomes [A', B].
            for (final NotificationAlertPreset preset : presets) {
                final List<NotificationAlertPreset> e = CollectionsKt.listOf(preset);
                List<NotificationAlertPreset> list3 = list2;
                final Collection collection = new ArrayList();
                for (final NotificationAlertPreset next : list3) {
                    if (!Intrinsics.areEqual(presetKey(next), presetKey(preset))) {
                        collection.add(next);
                    }
                }
                list3 = (List<NotificationAlertPreset>)collection;
                list2 = CollectionsKt.plus(e, list3);
            }
            return new PresetList.Loaded(list2);
        }
        return new PresetList.Loaded(presets);
    }
    
    // Accepts a bare array, an object wrapping a "teams" array, or a single team object.
    private static final List<JsonElement> extractTeams(final JsonElement $this$extractTeams) {
        if ($this$extractTeams.isJsonArray()) {
            final Iterable<JsonElement> asJsonArray = $this$extractTeams.getAsJsonArray();
            final ArrayList<JsonElement> e2 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(asJsonArray, 10));
            for (final JsonElement jsonElement : asJsonArray) {
                e2.add(jsonElement);
            }
            return e2;
        }
        if ($this$extractTeams.isJsonObject()) {
            final JsonElement value = $this$extractTeams.getAsJsonObject().get("teams");
            if (value != null && value.isJsonArray()) {
                final Iterable<JsonElement> asJsonArray2 = $this$extractTeams.getAsJsonObject().getAsJsonArray("teams");
                final ArrayList<JsonElement> e3 = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(asJsonArray2, 10));
                for (final JsonElement next2 : asJsonArray2) {
                    e3.add(next2);
                }
                return e3;
            }
        }
        // Single teams are recognized by "team_uuid", not by "id", although mergeTeams later
        // matches teams by getId.
        if ($this$extractTeams.isJsonObject() && $this$extractTeams.getAsJsonObject().has("team_uuid")) {
            return CollectionsKt.listOf($this$extractTeams);
        }
        return null;
    }
    
    /**
     * Follows the same rules as parsePresets: null when there is no payload, the shape is
     * unrecognized, or any item fails to decode or map. An empty array gives an empty list.
     */
    public static final List<NotificationTeam> parseTeams(final JsonObject $this$parseTeams) {
        final JsonElement value = getNotificationData($this$parseTeams);
        if (value != null) {
            final Iterable<JsonElement> items = extractTeams(value);
            if (items != null) {
                // A failed parse of any item is swallowed and reported as null.
                Object b;
                try {
                    final Collection<NotificationTeam> $this$map$iv = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(items, 10));
                    for (final JsonElement jsonElement : items) {
                        final NotificationTeamResponse fromJson = NotificationParserKt.gson.fromJson(jsonElement, NotificationTeamResponse.class);
                        final NotificationTeam c = NotificationMapper.toNotificationTeam(fromJson);
                        $this$map$iv.add(c);
                    }
                    b = (Object) ($this$map$iv);
                }
                catch (Throwable t) {
                    b = ResultKt.createFailure(t);
                }
                Object b6;
                if (b instanceof kotlin.Result.Failure) {
                    b6 = null;
                }
                else {
                    b6 = b;
                }
                final List<NotificationTeam> list = (List<NotificationTeam>)b6;
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
    
    /**
     * Batch payloads replace the current list. A single-team payload removes any team with an
     * equal getId and puts the new team first. Unlike presets, the match uses the id alone, with
     * no team component.
     */
    public static final TeamList mergeTeams(final JsonObject $this$mergeTeams, final TeamList current) {
        final List<NotificationTeam> teams = parseTeams($this$mergeTeams);
        if (teams == null) {
            return current;
        }
        if (isSingleTeam(getNotificationData($this$mergeTeams))) {
            List<NotificationTeam> list;
            if (current instanceof TeamList.Loaded) {
                list = ((TeamList.Loaded)current).getItems();
            }
            else {
                if (!(current instanceof TeamList.Empty)) {
                    throw new NoWhenBranchMatchedException();
                }
                list = CollectionsKt.emptyList();
            }
            List<NotificationTeam> list2 = list;
            for (final NotificationTeam team : teams) {
                final List<NotificationTeam> e = CollectionsKt.listOf(team);
                List<NotificationTeam> list3 = list2;
                final Collection collection = new ArrayList();
                for (final NotificationTeam next : list3) {
                    if (!Intrinsics.areEqual(((NotificationTeam)next).getId(), team.getId())) {
                        collection.add(next);
                    }
                }
                list3 = (List<NotificationTeam>)collection;
                list2 = CollectionsKt.plus(e, list3);
            }
            return new TeamList.Loaded(list2);
        }
        return new TeamList.Loaded(teams);
    }
    
    private static final boolean isSingleTeam(final JsonElement $this$isSingleTeam) {
        if ($this$isSingleTeam != null) {
            final JsonElement value = $this$isSingleTeam.isJsonObject() ? $this$isSingleTeam : null;
            if (value != null) {
                final JsonObject $this$run_u24lambda$2 = value.getAsJsonObject();
                // True only for an object with "team_uuid" and no "teams" key. This mirrors
                // isSinglePreset.
                if ($this$run_u24lambda$2 != null && $this$run_u24lambda$2.has("team_uuid") && !$this$run_u24lambda$2.has("teams")) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Joins the team uuid (an empty string when it is null) and the id with "|", so equal ids in
     * different teams stay distinct. For example, no team and id 7 gives "|7", while team t1 and
     * id 7 gives "t1|7".
     */
    private static final String presetKey(final NotificationAlertPreset $this$presetKey) {
        final String teamUuid = $this$presetKey.getTeamUuid();
        return ((teamUuid != null) ? teamUuid : "") + "|" + $this$presetKey.getId();
    }
    
    static {
        gson = new Gson();
    }
}
