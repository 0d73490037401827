/*
 * Turns the exchange's risk-limit tiers for one symbol into leverage brackets, keeping the tier
 * order and parsing each tier's string fields.
 */
package bybit.errors;

import kotlin.math.MathKt;

import app.trading.LeverageBracket;
import app.trading.SymbolLeverageState;

import kotlin.text.StringsKt;

import com.selrolin.model.response.RiskLimit;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public abstract class RiskLimitMapper {

    // Limits whose leverage or value can't be parsed are skipped
    public static final SymbolLeverageState toRiskLimitTiers(List<RiskLimit> riskLimits, String symbol) {
        Intrinsics.checkNotNullParameter(riskLimits, "<this>");
        Intrinsics.checkNotNullParameter(symbol, "symbol");

        ArrayList brackets = new ArrayList();

        for (RiskLimit limit : riskLimits) {
            Double maxLeverage = StringsKt.toDoubleOrNull(limit.getMaxLeverage());
            LeverageBracket bracket = null;

            if (maxLeverage != null) {
                // Leverage is rounded to the nearest whole number and kept at least 1; e.g. "12.5"
                // gives 13, and "0.4" gives 0, which is raised to 1.
                int maxLeverageInt = MathKt.roundToInt(maxLeverage);
                Double riskLimitValue = StringsKt.toDoubleOrNull(limit.getRiskLimitValue());

                if (riskLimitValue != null) {
                    double value = riskLimitValue;

                    // A negative limit value is clamped to 0.
                    bracket = new LeverageBracket(Math.max(maxLeverageInt, 1), Math.max(value, 0.0));
                }
            }

            if (bracket != null) {
                brackets.add(bracket);
            }
        }

        // An empty or wholly unparsable list yields a state with no brackets.
        return new SymbolLeverageState(symbol, brackets);

    }

}
