/*
 * Gson model of a price level stored in the cloud, which converts to the domain PriceLevel and to
 * a JSON mutation body. The other methods each return a copy. Two of them merge metadata from a
 * previous copy of the level, and edited applies a user edit.
 */
package com.syvaria.model.response

import app.trading.ConnectionType
import app.trading.ExchangeKeys
import app.trading.LineStyle
import com.domain.model.clean.PriceLevel
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class CloudPriceLevel(
    val id: String,
    val timestamp: Long,
    val symbol: String,
    val type: String,
    val exchange: String,
    @SerializedName("level_date") val levelDate: String,
    @SerializedName("trigger_price") val triggerPrices: List<TriggerPrice>,
    val color: String,
    val width: Int,
    @SerializedName("line_type") val lineType: String,
    val source: String,
    @SerializedName("level_type") val levelType: String,
    @SerializedName("trigger_type") val triggerType: String?,
    val repeatable: Boolean,
    val triggered: Boolean,
) {
    data class TriggerPrice(val date: String, val value: BigDecimal)

    /**
     * Only the first trigger price reaches the domain model, and an empty list gives a null price.
     */
    fun toDomain(): PriceLevel {
        val price = triggerPrices.firstOrNull()
        return PriceLevel(
            id = id,
            symbol = symbol,
            exchange = exchange,
            market = type,
            price = price?.value,
            color = color,
            width = width,
            lineType = lineType,
            levelType = levelType,
            repeatable = repeatable,
            triggered = triggered,
            triggerType = triggerType,
            levelDate = levelDate,
            timestamp = timestamp,
        )
    }

    val hasSupportedExchange: Boolean
        get() {
            // This is recomputed on each read. Connection types with no key are dropped, and the
            // exchange must equal one of the remaining keys exactly.
            val supported = ConnectionType.entries.mapNotNull { ExchangeKeys.toKey(it) }
            return supported.any { it == exchange }
        }

    /**
     * Starts from Gson's serialization of every field, then overwrites trigger_type, level_date
     * and trigger_price. The body therefore always sends CROSSING and normalized dates.
     */
    fun mutationBody(): JsonObject = Gson().toJsonTree(this).asJsonObject.apply {
        addProperty("trigger_type", "CROSSING")
        addProperty("level_date", normalizeCloudLevelDate(levelDate))
        val triggers = JsonArray()
        triggerPrices.forEach {
            triggers.add(
                JsonObject().apply {
                    addProperty("date", normalizeCloudLevelDate(it.date))
                    addProperty("value", it.value)
                }
            )
        }
        add("trigger_price", triggers)
    }

    /** Fills a missing source and trigger type from the previous copy of the same level. */
    fun resolvingServerMetadata(previous: CloudPriceLevel?): CloudPriceLevel? {
        // A previous level is used only if its id matches ignoring case and its symbol, exchange
        // and market type match exactly.
        val samePersistedLevel = previous?.takeIf {
            it.id.equals(id, ignoreCase = true) &&
                it.symbol == symbol &&
                it.exchange == exchange &&
                it.type == type
        }
        val nextSource = source.ifEmpty { samePersistedLevel?.source.orEmpty() }
        // Returns null when neither this level nor the matching previous one has a non-empty
        // source.
        if (nextSource.isEmpty()) return null
        return copy(
            source = nextSource,
            triggerType = triggerType ?: samePersistedLevel?.triggerType?.takeIf { toDomain().isSignal },
        )
    }

    /** Keeps the triggered flag of a previous non-repeatable level with the same signal. */
    fun preservingActivation(previous: CloudPriceLevel?): CloudPriceLevel =
        if (
            previous?.triggered == true &&
            !repeatable &&
            toDomain().hasSameSignal(previous.toDomain())
        ) copy(triggered = true) else this

    fun edited(
        price: BigDecimal,
        isSignal: Boolean,
        color: String,
        timestamp: Long,
        isLocal: Boolean? = null,
        lineStyle: LineStyle? = null,
    ): CloudPriceLevel {
        // Non-signal edits become SIMPLE. For signals, an explicit isLocal decides; otherwise a
        // SIGNAL level stays SIGNAL and anything else becomes SERVER_ALERT. For example, isSignal
        // true with isLocal null on a SIMPLE level gives SERVER_ALERT.
        val nextType = when {
            !isSignal -> "SIMPLE"
            isLocal ?: (levelType == "SIGNAL") -> "SIGNAL"
            else -> "SERVER_ALERT"
        }
        // The old trigger is kept only when the type is unchanged and the first price equals the
        // new one by compareTo, so 1.50 matches 1.5. An empty list never preserves it.
        val preserveTrigger = nextType == levelType &&
            triggerPrices.firstOrNull()?.value?.compareTo(price) == 0
        val date = cloudLevelDate(timestamp)
        // A level whose trigger is replaced comes back untriggered, and any type change resets
        // triggerType to CROSSING.
        return copy(
            color = color,
            levelType = nextType,
            repeatable = if (nextType == levelType) {
                repeatable
            } else {
                // On a type change, repeatable survives only when both the old and the new form
                // are signals.
                toDomain().isSignal && isSignal && repeatable
            },
            levelDate = if (preserveTrigger) levelDate else date,
            timestamp = timestamp,
            triggerPrices = if (preserveTrigger) triggerPrices else listOf(TriggerPrice(date, price)),
            triggered = preserveTrigger && triggered,
            triggerType = if (nextType != levelType) "CROSSING" else triggerType,
            lineType = when {
                // A given line style applies only to non-signal edits. Otherwise a type change
                // picks SOLID, DOTTED or DASHED, and an unchanged type keeps the old line type.
                !isSignal && lineStyle != null -> lineStyle.name
                nextType != levelType -> when {
                    nextType == "SIMPLE" -> "SOLID"
                    nextType == "SERVER_ALERT" -> "DOTTED"
                    else -> "DASHED"
                }
                else -> lineType
            },
        )
    }
}
