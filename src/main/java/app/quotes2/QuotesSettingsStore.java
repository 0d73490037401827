/*
 * Persists the quotes screen settings (filters, sort, direction, chart flag and grouping flag) as
 * one JSON string in Hawk under a single key. loadSettings parses that string back. If the string
 * is absent or unreadable, or its filters fail isValid, loadSettings writes a default set and
 * returns it, so the next load finds stored settings. saveSettings produces the same schema that
 * loadSettings reads and stores each null range bound as JSON null.
 */
package app.quotes2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import alerts.presentation.ProductFilter;
import app.storage.HawkPreferences;
import app.trading.Exchange;
import com.orhanobut.hawk.Hawk;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;

public final class QuotesSettingsStore {
    private final HawkPreferences preferences;

    public QuotesSettingsStore(HawkPreferences preferences) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        this.preferences = preferences;
    }

    /**
     * Any exception while reading or parsing is caught and becomes a Result failure, which then
     * counts as no stored settings. Examples are a missing key or an enum name that valueOf does
     * not know. For instance, a stored exchange name that is not an Exchange constant makes
     * valueOf throw, and the stored JSON is then replaced by the defaults.
     */
    public final QuotesSettings loadSettings() {
        Object fallback = null;
        Object wrap;
        try {
            Result.Companion companion = Result.Companion;
            Object stored = Hawk.get("quotes.screen.settings.v1");
            // A stored value that is not a String is treated the same as no value at all.
            String json = (String) (!(stored instanceof String) ? null : stored);
            QuotesSettings quotesSettings;
            if (json != null) {
                JSONObject root = new JSONObject(json);
                JSONObject filtersJson = root.getJSONObject("filters");
                String sortName = root.getString("sort");
                Intrinsics.checkNotNullExpressionValue(sortName, "getString(...)");
                QuotesSort sort = QuotesSort.valueOf(sortName);
                JSONArray exchangesJson = filtersJson.getJSONArray("exchanges");
                Intrinsics.checkNotNullExpressionValue(exchangesJson, "getJSONArray(...)");
                List<String> exchangeNames = readStringList(exchangesJson);
                // Each name is mapped back to an Exchange constant; duplicates collapse when the
                // list becomes a set.
                Collection exchangeList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(exchangeNames, 10));
                for (String exchangeName : exchangeNames) {
                    Intrinsics.checkNotNull(exchangeName);
                    exchangeList.add(Exchange.valueOf(exchangeName));
                }
                Set exchanges = CollectionsKt.toSet(exchangeList);
                JSONArray currenciesJson = filtersJson.getJSONArray("currencies");
                Intrinsics.checkNotNullExpressionValue(currenciesJson, "getJSONArray(...)");
                Set currencies = CollectionsKt.toSet(readStringList(currenciesJson));
                String marketName = filtersJson.getString("market");
                Intrinsics.checkNotNullExpressionValue(marketName, "getString(...)");
                ProductFilter market = ProductFilter.valueOf(marketName);
                Intrinsics.checkNotNull(filtersJson);
                Double minChange = readNullableDouble(filtersJson, "minChange");
                Double maxChange = readNullableDouble(filtersJson, "maxChange");
                Double minVolume = readNullableDouble(filtersJson, "minVolume");
                Double maxVolume = readNullableDouble(filtersJson, "maxVolume");
                QuotesFilters quotesFilters = new QuotesFilters(exchanges, currencies, market, minChange, maxChange, minVolume, maxVolume);
                boolean descending = root.getBoolean("descending");
                boolean chartEnabled = root.getBoolean("chartEnabled");
                boolean grouped = root.getBoolean("grouped");
                quotesSettings = new QuotesSettings(quotesFilters, sort, descending, chartEnabled, grouped);
                // Filters that fail isValid are discarded just like unreadable data, so the
                // defaults are written over them.
                if (!quotesSettings.getFilters().isValid()) {
                    quotesSettings = null;
                }
            } else {
                quotesSettings = null;
            }
            wrap = quotesSettings;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            wrap = ResultKt.createFailure(th);
        }
        QuotesSettings stored = (QuotesSettings) (wrap instanceof Result.Failure ? null : wrap);
        if (stored != null) {
            return stored;
        }
        Object wrap2;
        try {
            // The legacy key is read, but its value is not used.
            Hawk.get("quote filters");
            wrap2 = null;
        } catch (Throwable th2) {
            Result.Companion companion3 = Result.Companion;
            wrap2 = ResultKt.createFailure(th2);
        }
        // Defaults are the Futures market, VOLUME sort, descending order, and chart and grouping
        // turned off. They are saved before returning, so later loads read the same values.
        QuotesSettings quotesSettings2 = new QuotesSettings(new QuotesFilters(null, null, ProductFilter.Futures, null, null, null, null, 123, null), QuotesSort.VOLUME, true, false, false, 24, null);
        saveSettings(quotesSettings2);
        return quotesSettings2;
    }

    /**
     * Writes the field names loadSettings expects. Exchanges are stored by name() so that
     * Exchange.valueOf can read them back, and currencies are copied from the set into a JSON
     * array.
     */
    public final void saveSettings(QuotesSettings settings) {
        try {
            Intrinsics.checkNotNullParameter(settings, "settings");
            QuotesFilters filters = settings.getFilters();
            JSONObject root = new JSONObject();
            JSONObject filtersJson = new JSONObject();
            Iterable<Exchange> exchanges = filters.getExchanges();
            ArrayList exchangeNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(exchanges, 10));
            for (Exchange exchange : exchanges) {
                exchangeNames.add(exchange.name());
            }
            JSONObject withMarket = filtersJson.put("exchanges", new JSONArray((Collection) exchangeNames))
                    .put("currencies", new JSONArray((Collection) CollectionsKt.toList(filters.getCurrencies())))
                    .put("market", filters.getMarket().name());
            Double minChange = filters.getMinChange();
            // JSONObject.NULL keeps the key present with a null value, and readNullableDouble maps
            // that back to null.
            JSONObject withMinChange = withMarket.put("minChange", minChange != null ? minChange : JSONObject.NULL);
            Double maxChange = filters.getMaxChange();
            JSONObject withMaxChange = withMinChange.put("maxChange", maxChange != null ? maxChange : JSONObject.NULL);
            Double minVolume = filters.getMinVolume();
            JSONObject withMinVolume = withMaxChange.put("minVolume", minVolume != null ? minVolume : JSONObject.NULL);
            Double maxVolume = filters.getMaxVolume();
            Hawk.put("quotes.screen.settings.v1",
                    root.put("filters", withMinVolume.put("maxVolume", maxVolume != null ? maxVolume : JSONObject.NULL))
                    .put("sort", settings.getSort().name()).put("descending", settings.getDescending())
                    .put("chartEnabled", settings.getChartEnabled()).put("grouped", settings.getGrouped()).toString());
        } catch (Throwable thrown) {
            // Every throwable, including the checked JSONException from put, reaches the caller
            // unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * isNull is true both when the key is missing and when it holds JSON null, so either case
     * returns null. Any other value goes through getDouble, which throws if the value cannot be
     * read as a number.
     */
    private final Double readNullableDouble(JSONObject jsonObject, String key) throws JSONException {
        if (jsonObject.isNull(key)) {
            return null;
        }
        return Double.valueOf(jsonObject.getDouble(key));
    }

    /**
     * Reads indices 0 until length in order; an empty array gives an empty list.
     */
    private final List<String> readStringList(JSONArray jsonArray) throws JSONException {
        Iterable range = RangesKt.until(0, jsonArray.length());
        ArrayList<String> strings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(range, 10));
        Iterator iterator = range.iterator();
        while (iterator.hasNext()) {
            strings.add(jsonArray.getString(((IntIterator) iterator).nextInt()));
        }
        return strings;
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
