/*
 * Turns a caught exception into an AppError whose message is chosen by exception type, while
 * keeping the original exception attached.
 */
package com.core.exceptions

import core.AppComponent
import core.Strings
import java.lang.reflect.UndeclaredThrowableException
import java.net.UnknownHostException

fun Exception.handleException(): AppError {
  val context = AppComponent.appContext()
  var appError = AppError(
    context.getString(Strings.genericErrorMessage)
  )
  val message: String = when (this) {
    is NotKeyStoreException -> this.message
    is NoConnectionException,
    is UnknownHostException -> context
      .getString(Strings.noConnectionMessage)
    is UndeclaredThrowableException -> (this.cause as? Exception)?.handleException()
      ?.message ?: appError.message
    else -> appError.message
  }
  appError = appError.copy(message = message, exception = this)

  return appError
}
