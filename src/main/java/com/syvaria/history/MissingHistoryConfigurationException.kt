/*
 * Marks absent history configuration as an illegal state, with a fixed message.
 */
package com.syvaria.history

class MissingHistoryConfigurationException : IllegalStateException("History configuration is missing")
