/*
 * Passes instrument settings to the transfer client's confirmTransfer and reports completion as
 * Unit, discarding the client's own value.
 */
package app.exchange;

import app.trading.InstrumentSettings2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import trading.api.TransferClient;

public final class SettingsResetter {
    private final TransferClient settingsRepo;

    public SettingsResetter(TransferClient settingsRepo) {
        this.settingsRepo = settingsRepo;
    }

    public final Object resetSettings(InstrumentSettings2 settings, Continuation continuation) {
        Object result = settingsRepo.confirmTransfer(settings, continuation);
        // Returning the marker lets the caller suspend until the client resumes it.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
