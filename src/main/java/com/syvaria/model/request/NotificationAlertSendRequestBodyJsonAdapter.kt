/*
 * Builds the JSON for an alert request by hand, writing each key explicitly. Nullable fields are
 * left out entirely when null, so the object never carries them as JSON null. Team UUIDs are
 * written as a JSON array under the shared key constant.
 */
package com.syvaria.model.request

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class NotificationAlertSendRequestBodyJsonAdapter : JsonSerializer<NotificationAlertSendRequestBody> {
    override fun serialize(
        src: NotificationAlertSendRequestBody?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null source throws instead of producing an empty object.
        if (src == null) throw IllegalArgumentException("Required value was null.")
        return JsonObject().apply {
            // Optional fields are only written when present
            src.exchange?.let { addProperty("exchange", it) }
            src.name?.let { addProperty("name", it) }
            src.presetId?.let { addProperty("preset_id", it) }
            src.section?.let { addProperty("section", it) }
            src.symbol?.let { addProperty("symbol", it) }
            // An empty list still yields an empty array, so this key is always present.
            src.teamUuids.let {
                val array = JsonArray()
                it.forEach { array.add(it) }
                add(TEAM_UUIDS_FIELD, array)
            }
            src.type.let { addProperty("type", it) }
            src.uuid.let { addProperty("uuid", it) }
        }
    }
}
