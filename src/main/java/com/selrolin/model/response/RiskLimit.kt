package com.selrolin.model.response

/**
 * One risk-limit tier. Both values arrive as decimal strings, e.g. "200000" and "100.00".
 */
data class RiskLimit(
    val riskLimitValue: String,
    val maxLeverage: String
)
