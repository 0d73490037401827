/*
 * Holds a user-facing error message plus the optional cause and body.
 */
package com.core.exceptions

data class AppError(
  val message: String,
  val exception: Throwable? = null,
  val body: String? = null
)
