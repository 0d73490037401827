/*
 * Signals that a history request produced a response stream with no content.
 */
package com.syvaria.history

class EmptyHistoryResponseException : Exception("History returned an empty response stream")
