package app.account;

import C8.e_2;

import com.syvaria.local.InstrumentSettings;

import java.util.List;

import ma.i_2;

public interface InstrumentSettingsDao {
    Object deleteSettings(List settings, e_2 continuation);

    Object loadAllSettings(e_2 continuation);

    /**
     * Keyed by accountId, market and symbol, matching the composite primary key of
     * InstrumentSettings.
     */
    i_2 observeSettings(String accountId, InstrumentSettings.Market market, String symbol);

    Object saveSettings(InstrumentSettings instrumentSettings, e_2 continuation);
}
