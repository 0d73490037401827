package com.telrevex.model.response

/** The list of authorities granted to the account. */
data class AccountInfo(val authorities: List<String>?)
