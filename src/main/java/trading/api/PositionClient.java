package trading.api;

import com.domain.model.clean.request.ClosePositionRequest;

import ja.O_2;

import C8.e_2;

import java.util.List;

public interface PositionClient {
    /**
     * By default this returns null through fallbackPositions. Implementations that support
     * per-symbol lookup must override it.
     */
    default Object fetchPositionsBySymbol(String str, String str2, e_2 continuation) {
        return fallbackPositions(this, str, str2, continuation);
    }

    Object getPositions(String str, e_2 continuation);

    Object observePositions(List list, O_2 coroutineScope, e_2 continuation);

    Object closePosition(ClosePositionRequest closePositionRequest, e_2 continuation);

    /**
     * All arguments are ignored.
     */
    static Object fallbackPositions(PositionClient $this, String str, String str2, e_2 continuation) {
        return null;
    }
}
