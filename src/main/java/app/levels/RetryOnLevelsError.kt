/*
 * Runs the request once and maps the outcome to a LevelsResult. Success gives Idle and
 * cancellation is rethrown. Other failures become Failed or Rejected depending on whether the view
 * is active, the error reason, and the remaining level capacity.
 */
package app.levels

import app.trading.UserLimits
import com.domain.repository.PriceLevelsException
import com.domain.repository.PriceLevelsServerException
import java.util.concurrent.CancellationException
import trading.api.ErrorReason

suspend fun retry(
    isViewActive: Boolean,
    performRequest: suspend () -> Unit,
    fetchUserLimits: suspend () -> UserLimits
): LevelsResult {
    return try {
        performRequest()
        LevelsResult.Idle
    } catch (cause: CancellationException) {
        throw cause
    } catch (failure: Exception) {
        // When the view is inactive, every failure is Rejected before any reason check runs.
        if (!isViewActive) return LevelsResult.Rejected(failure)
        if (failure is PriceLevelsException && failure.reason in setOf(
                ErrorReason.SIGNAL_LIMIT_REACHED,
                ErrorReason.SERVER_SIGNAL_NEEDS_SYNC
            )
        ) {
            return LevelsResult.Failed(failure)
        }
        // Only server errors reach the limits lookup. For example, a server error with the limit
        // not reached gives Failed, and with the limit reached it gives Rejected.
        if (failure !is PriceLevelsServerException) return LevelsResult.Rejected(failure)

        // A failed limits lookup counts as no capacity; cancellation still propagates
        val hasCapacity = try {
            !fetchUserLimits().hasReachedLevelLimit()
        } catch (cause: CancellationException) {
            throw cause
        } catch (limitsFailure: Exception) {
            false
        }

        return if (hasCapacity) {
            LevelsResult.Failed(failure)
        } else {
            LevelsResult.Rejected(failure)
        }
    }
}
