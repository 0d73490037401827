/*
 * Sends settings scoped by account, market type and symbol to the transfer client's
 * createTransfer, and returns Unit when the call completes without suspending.
 */
package app.exchange;

import app.trading.InstrumentSettings2;
import app.trading.MarketType;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.TransferClient;

/**
 * Saves {@link InstrumentSettings} for the given account, market and symbol.
 */
public final class SettingsUpdater {
    private final TransferClient settingsRepo;

    public SettingsUpdater(TransferClient settingsRepo) {
        this.settingsRepo = settingsRepo;
    }

    public final Object updateSettings(String account, MarketType market, String symbol, InstrumentSettings2 settings,
            Continuation continuation) {
        // Arguments reach the client in the order they arrive: account, market, symbol, settings.
        Object result = settingsRepo.createTransfer(account, market, symbol, settings, continuation);
        // The suspension marker must pass through untouched, or the caller would treat a pending
        // call as done.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
