/*
 * Reads a string-typed field tolerantly, accepting string or numeric JSON.
 */
package com.syvaria.model.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class FlexibleStringJsonAdapter : JsonDeserializer<String?> {
    /**
     * A number becomes its text, e.g. 42 gives "42"; null, booleans, arrays and objects give null.
     */
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): String? = json
        ?.takeIf { !it.isJsonNull }
        ?.takeIf { it.isJsonPrimitive && (it.asJsonPrimitive.isString || it.asJsonPrimitive.isNumber) }
        ?.asString
}
