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
): QuoteRowState {
    return try {
        performRequest()
        QuoteRowState.Success
    } catch (cause: CancellationException) {
        throw cause
    } catch (failure: Exception) {
        // An inactive view fails on any error, with no retry and no limits lookup.
        if (!isViewActive) return QuoteRowState.Failure(failure)
        // These two reasons retry without consulting user limits.
        if (failure is PriceLevelsException && failure.reason in setOf(
                ErrorReason.SIGNAL_LIMIT_REACHED,
                ErrorReason.SERVER_SIGNAL_NEEDS_SYNC
            )
        ) {
            return QuoteRowState.Retry(failure)
        }
        // Only server errors go on to the limits check; any other error fails here.
        if (failure !is PriceLevelsServerException) return QuoteRowState.Failure(failure)

        // A failed limits lookup counts as no capacity; cancellation still propagates
        val hasCapacity = try {
            fetchUserLimits().hasLevelCapacity
        } catch (cause: CancellationException) {
            throw cause
        } catch (limitsFailure: Exception) {
            false
        }

        return if (hasCapacity) {
            QuoteRowState.Retry(failure)
        } else {
            QuoteRowState.Failure(failure)
        }
    }
}
