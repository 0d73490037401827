package com.selrolin.model.response

/** Risk-limit tiers of a symbol. */
data class RiskLimitResponse(
    val retCode: Int? = null,
    val retMsg: String? = null,
    val result: RiskLimitResult,
)

data class RiskLimitResult(
    val list: List<RiskLimit> = emptyList(),
)
