package trading.api;

import com.domain.model.clean.request.ClosePositionRequest;

import kotlinx.coroutines.CoroutineScope;

import kotlin.coroutines.Continuation;

import java.util.List;

public interface PositionClient {
    /**
     * By default this returns null through fallbackPositions. Implementations that support
     * per-symbol lookup must override it.
     */
    default Object fetchPositionsBySymbol(String str, String str2, Continuation continuation) {
        return fallbackPositions(this, str, str2, continuation);
    }

    Object getPositions(String str, Continuation continuation);

    Object observePositions(List list, CoroutineScope coroutineScope, Continuation continuation);

    Object closePosition(ClosePositionRequest closePositionRequest, Continuation continuation);

    /**
     * All arguments are ignored.
     */
    static Object fallbackPositions(PositionClient $this, String str, String str2, Continuation continuation) {
        return null;
    }
}
