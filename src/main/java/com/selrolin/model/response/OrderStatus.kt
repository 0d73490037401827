/*
 * Maps order status strings from JSON onto a fixed enum, turning null or unrecognised names into
 * Unknown, and decides which statuses still count as open.
 */
package com.selrolin.model.response

import com.google.gson.TypeAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * nullSafe is false so a JSON null reaches read and becomes Unknown rather than a null field.
 */
@JsonAdapter(value = OrderStatus.GsonAdapter::class, nullSafe = false)
enum class OrderStatus {
    New,
    PartiallyFilled,
    Untriggered,
    Rejected,
    PartiallyFilledCanceled,
    Filled,
    Cancelled,
    Triggered,
    Deactivated,
    Unknown;

    /**
     * Only New, PartiallyFilled and Untriggered are open, and the exhaustive when forces a choice
     * for any added status.
     */
    fun isOpen(): Boolean = when (this) {
        New, PartiallyFilled, Untriggered -> true
        Rejected, PartiallyFilledCanceled, Filled, Cancelled, Triggered, Deactivated, Unknown -> false
    }

    class GsonAdapter : TypeAdapter<OrderStatus>() {
        override fun read(reader: JsonReader): OrderStatus {
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return Unknown
            }
            val name = reader.nextString()
            // Matching is exact and case-sensitive, so "filled" yields Unknown, not Filled.
            return entries.firstOrNull { it.name == name } ?: Unknown
        }

        override fun write(writer: JsonWriter, value: OrderStatus?) {
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.value(value.name)
        }
    }
}
