/*
 * Shared JSON key names for the alert request's annotations and serializer.
 */
package com.syvaria.model.request

const val TEAM_UUIDS_FIELD: String = "team_uuids"

const val PRESET_ID_FIELD: String = "preset_id"
