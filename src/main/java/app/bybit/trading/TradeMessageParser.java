/*
 * Reads public trades from a JSON message. Each element of its "data" array becomes a PublicTrade
 * built from the element's "T" field read as a long and its "p" and "v" fields read as strings and
 * parsed to double. An inner try wraps each entry and an outer try wraps the whole loop, and the
 * caller always gets a non-null List.
 */
package app.bybit.trading;

import app.trading.PublicTrade;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import y8.q_2;
import kotlin.ResultKt;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public abstract class TradeMessageParser {
    // Entries that fail to parse are skipped; any other failure yields an empty list
    public static final List parseTrades(JsonObject message) {
        Intrinsics.checkNotNullParameter(message, "message");
        Object outcome;
        try {
            q_2.a_2 companion = q_2.w;
            JsonArray array = message.getAsJsonArray("data");
            List trades = null;
            // A message with no "data" key gives an empty list rather than null. A "data" value
            // that is not an array throws inside the outer try, which also ends in an empty list.
            if (array != null) {
                List destination = new ArrayList();
                for (JsonElement jsonElement : array) {
                    Object tradeOutcome;
                    try {
                        q_2.a_2 companion2 = q_2.w;
                        JsonObject obj = jsonElement.getAsJsonObject();
                        // A missing "T", "p" or "v" field makes get return null and throws
                        // NullPointerException, and a "p" of "abc" throws NumberFormatException.
                        // The catch below turns either error into a failure value for that entry
                        // alone.
                        tradeOutcome = q_2.b(new PublicTrade(obj.get("T").getAsLong(), Double.parseDouble(obj.get("p").getAsString()), Double.parseDouble(obj.get("v").getAsString())));
                    } catch (Throwable error) {
                        q_2.a_2 companion3 = q_2.w;
                        tradeOutcome = q_2.b(ResultKt.createFailure(error));
                    }
                    // An entry becomes a trade only when q_2.f does not flag its outcome, and the
                    // null check then keeps failed entries out of the list.
                    final PublicTrade publicTrade = (PublicTrade) (q_2.f(tradeOutcome) ? null : tradeOutcome);
                    if (publicTrade != null) {
                        destination.add(publicTrade);
                    }
                }
                trades = destination;
            }
            outcome = q_2.b(trades == null ? CollectionsKt.emptyList() : trades);
        } catch (Throwable error) {
            q_2.a_2 companion4 = q_2.w;
            outcome = q_2.b(ResultKt.createFailure(error));
        }
        List emptyTrades = CollectionsKt.emptyList();
        // The outer outcome goes through the same q_2.f test, and the shared empty list is
        // returned when it is flagged.
        return (List) (q_2.f(outcome) ? emptyTrades : outcome);
    }
}
