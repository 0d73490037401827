package app.account;

import kotlin.coroutines.Continuation;

import com.syvaria.local.InstrumentSettings;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface InstrumentSettingsDao {
    Object deleteSettings(List settings, Continuation continuation);

    Object loadAllSettings(Continuation continuation);

    /**
     * Keyed by accountId, market and symbol, matching the composite primary key of
     * InstrumentSettings.
     */
    Flow observeSettings(String accountId, InstrumentSettings.Market market, String symbol);

    Object saveSettings(InstrumentSettings instrumentSettings, Continuation continuation);
}
