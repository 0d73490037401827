/*
 * Reports a failed history request, putting its numeric application code into the message.
 */
package com.syvaria.history

class HistoryApplicationException(
    private val applicationCode: Int,
) : Exception("History request failed with application code $applicationCode")
