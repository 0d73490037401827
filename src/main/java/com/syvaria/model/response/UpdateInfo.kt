/*
 * Holds one flag telling callers whether an update is required.
 */
package com.syvaria.model.response

data class UpdateInfo(
    val isUpdateRequired: Boolean
)
