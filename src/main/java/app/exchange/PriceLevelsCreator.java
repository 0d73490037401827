/*
 * Wraps a price level client for two operations. Confirming an alert at a price returns the
 * client's result as-is, while creating a level reduces the client's result to Unit.
 */
package app.exchange;

import app.trading.LineStyle;
import com.domain.repository.PriceLevelsException;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.PriceLevelClient;

import java.math.BigDecimal;

/**
 * Creates and confirms price levels through the repository.
 */
public final class PriceLevelsCreator {
    private final PriceLevelClient repository;

    public PriceLevelsCreator(PriceLevelClient repository) {
        this.repository = repository;
    }

    public final Object confirmPriceAlert(String symbol, String price, Continuation continuation) {
        return repository.confirmPriceLevel(symbol, price, continuation);
    }

    public final Object createPriceLevel(String symbol, BigDecimal levelPrice, boolean visible, String description,
            Continuation continuation) throws PriceLevelsException {
        // The short overload passes null for both the alert flag and the line style, so how those
        // nulls are treated is left to the client.
        return createPriceLevel(symbol, levelPrice, visible, description, null, null, continuation);
    }

    public final Object createPriceLevel(String symbol, BigDecimal levelPrice, boolean visible, String description,
            Boolean alertEnabled, LineStyle style, Continuation continuation) throws PriceLevelsException {
        Object result = repository.createPriceLevel(symbol, levelPrice, visible, description, alertEnabled, style,
                continuation);
        // When the call completes without suspending, its value is replaced by Unit. Only the
        // suspension marker is returned unchanged, so the caller suspends until the client resumes
        // it.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
