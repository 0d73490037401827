/*
 * IOException whose own message handleException passes unchanged into the AppError.
 */
package com.core.exceptions

import java.io.IOException

class NotKeyStoreException(override val message: String = "") : IOException(message)
