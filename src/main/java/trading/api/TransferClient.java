package trading.api;

import app.trading.InstrumentSettings2;
import app.trading.MarketType;

import C8.e_2;

/**
 * confirmTransfer and submitTransfer take only the settings. createTransfer also needs two strings
 * and a market type.
 */
public interface TransferClient {
    Object confirmTransfer(InstrumentSettings2 instrumentSettings2, e_2 continuation);

    Object createTransfer(String str, MarketType marketType, String str2, InstrumentSettings2 instrumentSettings2, e_2 continuation);

    ma.i_2 observeTransferHistory();

    ma.i_2 observeTransferStatus(String str, MarketType marketType, String str2);

    ma.i_2 observeTransfers();

    Object submitTransfer(InstrumentSettings2 instrumentSettings2, e_2 continuation);
}
