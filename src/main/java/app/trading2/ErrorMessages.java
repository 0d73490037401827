/*
 * Turns exceptions into user-facing error text. errorStringRes maps the ErrorReason of a
 * PriceLevelsException to a string resource id. errorMessage returns a server exception's own
 * message or else loads that resource, and errorMessageWithDefault supplies the default resource.
 */
package app.trading2;

import trading.api.ErrorReason;

import app.resources2.ResourceIds;

import android.content.Context;

import com.domain.repository.PriceLevelsException;
import com.domain.repository.PriceLevelsServerException;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;

public abstract class ErrorMessages {
    public static final int errorStringRes(@NotNull Exception exception, int defaultRes) {
        Intrinsics.checkNotNullParameter(exception, "<this>");
        // An exception that is not a PriceLevelsException, or one whose reason is null, falls back
        // to defaultRes.
        ErrorReason reason = ((exception instanceof PriceLevelsException)
            ? (PriceLevelsException) exception
            : null) != null ? ((PriceLevelsException) exception).getReason() : null;
        if (reason == null) {
            return defaultRes;
        }
        switch (reason) {
            case UNAVAILABLE: return ResourceIds.ERROR_UNAVAILABLE;
            case DISABLED: return ResourceIds.ERROR_DISABLED;
            case CLOCK: return ResourceIds.ERROR_CLOCK;
            case INVALID_PRICE: return ResourceIds.ERROR_INVALID_PRICE;
            case NOT_CONFIRMED: return ResourceIds.ERROR_NOT_CONFIRMED;
            case UNEXPECTED_TYPE: return ResourceIds.ERROR_UNEXPECTED_TYPE;
            case MISSING: return ResourceIds.ERROR_MISSING;
            case DELETE_NOT_CONFIRMED: return ResourceIds.ERROR_DELETE_NOT_CONFIRMED;
            case INVALID_COLOR: return ResourceIds.ERROR_INVALID_COLOR;
            case SERVER_SIGNAL_NEEDS_SYNC: return ResourceIds.ERROR_NEEDS_SYNC;
            case UNSUPPORTED_SERVER_SIGNAL: return ResourceIds.ERROR_UNSUPPORTED_SIGNAL;
            case SIGNAL_LIMIT_REACHED: return ResourceIds.ERROR_SIGNAL_LIMIT;
            case SYNC_CHANGED: return ResourceIds.ERROR_SYNC_CHANGED;
            // Reached only by an ErrorReason constant not listed above.
            default: throw new NoWhenBranchMatchedException();
        }
    }

    @NotNull
    public static final String errorMessage(@NotNull Context context, @NotNull Exception exception, int defaultRes) {
        Intrinsics.checkNotNullParameter(context, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // Server exceptions are checked first and skip the resource lookup; a null message yields
        // an empty string.
        if (exception instanceof PriceLevelsServerException) {
            String message = exception.getMessage();
            return message == null ? "" : message;
        }
        // For any other exception, the resource id from errorStringRes is resolved against this
        // Context.
        String string = context.getString(errorStringRes(exception, defaultRes));
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * When bit 2 of mask is set, the passed defaultRes is replaced by ResourceIds.DEFAULT_ERROR.
     */
    public static String errorMessageWithDefault(Context context, Exception exception, int defaultRes, int mask, Object marker) {
        if ((mask & 2) != 0) {
            defaultRes = ResourceIds.DEFAULT_ERROR;
        }
        return errorMessage(context, exception, defaultRes);
    }
}
