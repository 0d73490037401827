package trading.api;

import app.trading.InstrumentSettings2;
import app.trading.MarketType;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * confirmTransfer and submitTransfer take only the settings. createTransfer also needs two strings
 * and a market type.
 */
public interface TransferClient {
    Object confirmTransfer(InstrumentSettings2 instrumentSettings2, Continuation continuation);

    Object createTransfer(String str, MarketType marketType, String str2, InstrumentSettings2 instrumentSettings2, Continuation continuation);

    Flow observeTransferHistory();

    Flow observeTransferStatus(String str, MarketType marketType, String str2);

    Flow observeTransfers();

    Object submitTransfer(InstrumentSettings2 instrumentSettings2, Continuation continuation);
}
