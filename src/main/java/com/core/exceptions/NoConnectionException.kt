/*
 * IOException meaning no connection; handleException maps it to the no-connection message.
 */
package com.core.exceptions

import java.io.IOException

class NoConnectionException(override val message: String = "") : IOException(message)
