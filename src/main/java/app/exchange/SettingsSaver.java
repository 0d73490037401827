/*
 * Sends instrument settings through the transfer client's submitTransfer, with the same shape as
 * SettingsResetter but a different client call.
 */
package app.exchange;

import app.trading.InstrumentSettings2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.TransferClient;

/**
 * Saves settings to the settings repository.
 */
public final class SettingsSaver {
    private final TransferClient settingsRepo;

    public SettingsSaver(TransferClient settingsRepo) {
        this.settingsRepo = settingsRepo;
    }

    public final Object saveSettings(InstrumentSettings2 settings, Continuation continuation) {
        Object result = settingsRepo.submitTransfer(settings, continuation);
        // A direct result is discarded for Unit; only the COROUTINE_SUSPENDED marker passes
        // through, or a pending call would look finished.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
