/*
 * IOException subtype carrying a message about a missing attached view.
 */
package com.core.navigation

import java.io.IOException

class NoViewAttachedException(message: String) : IOException(message)
