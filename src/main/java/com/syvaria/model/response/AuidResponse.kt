/*
 * Holds the nullable auid value, which Gson reads through a custom adapter.
 */
package com.syvaria.model.response

import com.google.gson.annotations.JsonAdapter

data class AuidResponse(
    @JsonAdapter(FlexibleStringJsonAdapter::class)
    val auid: String?,
)
