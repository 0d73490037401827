/*
 * One page of cloud price levels, with the page number, the total page count and the section
 * version as raw JSON.
 */
package com.syvaria.model.response

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class CloudLevelsPage(
    val page: Int,
    @SerializedName("pages_total") val pagesTotal: Int,
    @SerializedName("section_version") val sectionVersion: JsonElement?,
    val data: List<CloudPriceLevel>,
)
