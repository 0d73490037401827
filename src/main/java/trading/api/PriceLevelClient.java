package trading.api;

import app.trading.ConnectionType;
import app.trading.MarketType;
import app.trading.PositionsState;

import com.domain.model.clean.PriceLevel;
import com.domain.repository.PriceLevelsException;

import java.math.BigDecimal;

import ma.P_2;

import C8.e_2;

/**
 * isPriceLevelEnabled, the state getters, both setters and observe methods return immediately.
 * Every other call suspends.
 */
public interface PriceLevelClient {
    boolean isPriceLevelEnabled(String str);

    Object clearPriceLevels(e_2 continuation);

    Object confirmPriceLevel(String str, String str2, e_2 continuation);

    /**
     * Unlike createPriceLevelFull, this takes no ConnectionType, MarketType or second boolean.
     * Both may throw PriceLevelsException.
     */
    Object createPriceLevel(String str, BigDecimal bigDecimal, boolean z, String str2, Boolean bool, PositionsState positionsState, e_2 continuation) throws PriceLevelsException;

    Object createPriceLevelFull(String str, String str2, ConnectionType connectionType, MarketType marketType, BigDecimal bigDecimal, boolean z, String str3, boolean z2, PositionsState positionsState, e_2 continuation) throws PriceLevelsException;

    Object deletePriceLevel(String str, e_2 continuation);

    P_2 getLatestState();

    P_2 getPriceLevelsState();

    Object refreshPriceLevels(e_2 continuation);

    /**
     * setAutoSync and setSyncEnabled are separate switches, and setting one does not imply the
     * other.
     */
    void setAutoSync(boolean z);

    Object setPriceLevelActive(String str, boolean z, e_2 continuation);

    void setSyncEnabled(boolean z);

    Object updatePriceLevel(PriceLevel priceLevel, e_2 continuation);

    ma.i_2 observePriceLevels();

    ma.i_2 observeSyncState();
}
