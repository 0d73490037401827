/*
 * Holds one onboarding page as image, title and description resource IDs.
 */
package com.syvaria.trading.model

import androidx.annotation.Keep

@Keep
data class OnBoardingData(
    val image: Int,
    val title: Int,
    val description: Int
)
