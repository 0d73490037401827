/*
 * Default user-facing text that ApiError uses unless another is given.
 */
@file:JvmName("ApiErrorKt")

package com.domain.exception

const val DEF_ERROR_MESSAGE: String = "System unavailable. Try again later."
