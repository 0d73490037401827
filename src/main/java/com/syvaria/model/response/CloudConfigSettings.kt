/*
 * Gson model of cloud settings: a global switch and an optional levels section carrying its own
 * switch and raw version.
 */
package com.syvaria.model.response

import com.google.gson.JsonElement

data class CloudConfigSettings(
    val enabled: Boolean,
    val levels: Section?,
) {
    data class Section(
        val enabled: Boolean,
        val version: JsonElement?,
    )
}
