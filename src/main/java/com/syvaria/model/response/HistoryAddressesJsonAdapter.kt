/*
 * Turns a JSON value that may be one string or an array of strings into a list.
 */
package com.syvaria.model.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class HistoryAddressesJsonAdapter : JsonDeserializer<List<String>> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): List<String> {
        if (json == null || json.isJsonNull) return emptyList()
        // A lone string becomes a one-element list.
        if (json.isJsonPrimitive && json.asJsonPrimitive.isString) {
            return listOf(json.asString)
        }
        if (json.isJsonArray) {
            // Elements that are not strings are dropped, so ["a", 1, null] yields ["a"].
            return json.asJsonArray.mapNotNull { element ->
                element.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
            }
        }
        // Numbers, booleans and objects give an empty list, not an error.
        return emptyList()
    }
}
