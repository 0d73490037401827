package trading.api;

import app.trading.ConnectionType;
import app.trading.MarketType;
import app.trading.PositionsState;

import com.domain.model.clean.PriceLevel;
import com.domain.repository.PriceLevelsException;

import java.math.BigDecimal;

import kotlinx.coroutines.flow.StateFlow;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * isPriceLevelEnabled, the state getters, both setters and observe methods return immediately.
 * Every other call suspends.
 */
public interface PriceLevelClient {
    boolean isPriceLevelEnabled(String str);

    Object clearPriceLevels(Continuation continuation);

    Object confirmPriceLevel(String str, String str2, Continuation continuation);

    /**
     * Unlike createPriceLevelFull, this takes no ConnectionType, MarketType or second boolean.
     * Both may throw PriceLevelsException.
     */
    Object createPriceLevel(String str, BigDecimal bigDecimal, boolean z, String str2, Boolean bool, PositionsState positionsState, Continuation continuation) throws PriceLevelsException;

    Object createPriceLevelFull(String str, String str2, ConnectionType connectionType, MarketType marketType, BigDecimal bigDecimal, boolean z, String str3, boolean z2, PositionsState positionsState, Continuation continuation) throws PriceLevelsException;

    Object deletePriceLevel(String str, Continuation continuation);

    StateFlow getLatestState();

    StateFlow getPriceLevelsState();

    Object refreshPriceLevels(Continuation continuation);

    /**
     * setAutoSync and setSyncEnabled are separate switches, and setting one does not imply the
     * other.
     */
    void setAutoSync(boolean z);

    Object setPriceLevelActive(String str, boolean z, Continuation continuation);

    void setSyncEnabled(boolean z);

    Object updatePriceLevel(PriceLevel priceLevel, Continuation continuation);

    Flow observePriceLevels();

    Flow observeSyncState();
}
