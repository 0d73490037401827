/*
 * A suspending helper that returns its enabled flag unchanged.
 */
package app.quotes2

internal suspend fun invokeWithEnabled(
    enabled: Boolean,
): Boolean = enabled
