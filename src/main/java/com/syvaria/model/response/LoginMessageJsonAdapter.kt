/*
 * Parses a login message from JSON that may be a plain value, a list of language-tagged entries,
 * or an object holding localized variants and fallback keys. Each shape is reduced to a list of
 * LocalizedLoginMessage pairs, and localizedText then picks one by device language, then English,
 * then list order. When no shape yields text, the message falls back to the literal "Unknown
 * error".
 */
package com.syvaria.model.response

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type
import java.util.Locale

class LoginMessageJsonAdapter : JsonDeserializer<LoginMessage> {
    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): LoginMessage {
        val text = when {
            json == null || json.isJsonNull -> null
            // Any primitive, including a number or boolean, is used in its string form.
            json.isJsonPrimitive -> json.asString
            json.isJsonArray -> {
                val localizedMessages = json.asJsonArray.mapNotNull { element ->
                    asLocalizedLoginMessage(element)
                }
                localizedText(localizedMessages)
            }
            json.isJsonObject -> localizedMessageText(json.asJsonObject)
            else -> null
        }
        return LoginMessage(text ?: "Unknown error")
    }

    /**
     * Accepts only objects whose lang and text are non-blank primitives, e.g.
     * {"lang":"de","text":"Hallo"}; anything else gives null, so mapNotNull drops it.
     */
    private fun asLocalizedLoginMessage(element: JsonElement): LocalizedLoginMessage? {
        if (!element.isJsonObject) return null
        val obj = element.asJsonObject ?: return null
        val lang = obj["lang"]?.takeIf { it.isJsonPrimitive }?.asString
        val text = obj["text"]?.takeIf { it.isJsonPrimitive }?.asString
        if (lang.isNullOrBlank() || text.isNullOrBlank()) return null
        return LocalizedLoginMessage(lang, text)
    }

    private fun localizedMessageText(obj: JsonObject): String? {
        val localizedMessages = mutableListOf<LocalizedLoginMessage>()
        asLocalizedLoginMessage(obj)?.let(localizedMessages::add)
        // Keys in LANGUAGE_KEYS act as language codes, so {"en":"Hi"} adds the pair (en, Hi).
        LANGUAGE_KEYS.forEach { key ->
            obj[key]
                ?.takeIf { it.isJsonPrimitive }
                ?.asString
                ?.takeIf { it.isNotBlank() }
                ?.let { localizedMessages.add(LocalizedLoginMessage(key, it)) }
        }
        // Tagged entries in a message array join the same list, after the top-level and keyed
        // variants.
        obj["message"]
            ?.takeIf { it.isJsonArray }
            ?.asJsonArray
            ?.forEach { element ->
                asLocalizedLoginMessage(element)?.let(localizedMessages::add)
            }

        // Localized variants win; only then are message, text, detail and error tried, in that order.
        return localizedText(localizedMessages)
            ?: listOf("message", "text", "detail", "error")
                .firstNotNullOfOrNull { key ->
                    obj[key]
                        ?.takeIf { it.isJsonPrimitive }
                        ?.asString
                        ?.takeIf { it.isNotBlank() }
                }
    }

    // Prefers the device language, then English, then the first entry.
    private fun localizedText(localizedMessages: List<LocalizedLoginMessage>): String? {
        if (localizedMessages.isEmpty()) return null

        // Example: with default language fr and entries en and de, no entry matches fr, so the en
        // text is returned.
        val languageCode = Locale.getDefault().language
        return localizedMessages
            .firstOrNull { it.lang.equals(languageCode, ignoreCase = true) }
            ?.text
            ?: localizedMessages
                .firstOrNull { it.lang.equals("en", ignoreCase = true) }
                ?.text
            ?: localizedMessages.first().text
    }
}
