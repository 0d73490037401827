/*
 * Turns stream JSON into Kline and PublicTrade values, and folds kline updates into a bounded
 * candle list. Both parsers accept either a wrapper whose event sits under "data" or the bare
 * event. On any failure they return null instead of throwing. upsertCandle keeps the list ordered
 * by open time only if it is already ordered, because it compares a new candle with the last
 * element alone.
 */
package app.balance;

import app.trading.Kline;
import app.trading.PublicTrade;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

/** Parses Binance kline and trade stream payloads and merges kline updates into a candle list. */
public abstract class MarketMessageParser {

  /**
   * Replaces the candle with the same open time, or appends a newer candle and keeps only the
   * latest {@code maxCandles}; an older unknown candle leaves the list unchanged.
   */
  public static final List upsertCandle(List current, Kline update, int maxCandles) {
    Intrinsics.checkNotNullParameter(current, "current");
    Intrinsics.checkNotNullParameter(update, "update");
    // An empty list always takes the update, whatever maxCandles is, so the result holds one
    // candle even when maxCandles is zero.
    if (current.isEmpty()) return CollectionsKt.listOf(update);

    // Linear scan for a candle with the same open time in milliseconds; if several match, the
    // first one is replaced.
    int existingIndex = -1;
    int i = 0;
    Iterator iterator = current.iterator();
    while (true) {
      if (!iterator.hasNext()) break;
      Kline candle = (Kline) iterator.next();
      if (candle.getOpenTime().getTime() == update.getOpenTime().getTime()) {
        existingIndex = i;
        break;
      }
      i++;
    }
    if (existingIndex >= 0) {
      // Works on a copy so the caller's list is not mutated; the size does not change here, so
      // maxCandles is not applied.
      List updated = CollectionsKt.toMutableList(current);
      updated.set(existingIndex, update);
      return updated;
    }

    // Only the last candle is compared, so the list is assumed sorted by open time. For example,
    // with the last candle at 10:05, an update at 10:03 that is not in the list is dropped and
    // current is returned unchanged.
    Kline last = (Kline) CollectionsKt.last(current);
    if (update.getOpenTime().getTime() > last.getOpenTime().getTime()) {
      List appended = CollectionsKt.plus(current, update);
      // Trims from the front: with maxCandles 3, candles t1, t2, t3 plus an update t4 give t2, t3,
      // t4. A negative maxCandles makes takeLast throw.
      return CollectionsKt.takeLast(appended, maxCandles);
    }
    return current;
  }

  /** Returns null when the payload cannot be parsed. */
  public static final Kline parseCandle(JsonObject jo) {
    Intrinsics.checkNotNullParameter(jo, "message");
    Kline orNull;
    try {
      // Without a data member, the object itself is read as the event.
      JsonObject data = jo.has("data") ? jo.getAsJsonObject("data") : jo;
      JsonObject k = data.getAsJsonObject("k");
      // Times are epoch milliseconds. The numeric fields arrive as strings and go through
      // Double.parseDouble, so an absent field (get returns null) or non-numeric text throws and
      // lands in the catch.
      long t = k.get("t").getAsLong();
      Date openTime = new Date(t);
      String asString = k.get("o").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString, "getAsString(...)");
      double o = Double.parseDouble(asString);
      String asString2 = k.get("h").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString2, "getAsString(...)");
      double h = Double.parseDouble(asString2);
      String asString3 = k.get("l").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString3, "getAsString(...)");
      double l = Double.parseDouble(asString3);
      String asString4 = k.get("c").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString4, "getAsString(...)");
      double c = Double.parseDouble(asString4);
      String asString5 = k.get("v").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString5, "getAsString(...)");
      double v = Double.parseDouble(asString5);
      long T = k.get("T").getAsLong();
      Date closeTime = new Date(T);
      String asString6 = k.get("q").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString6, "getAsString(...)");
      orNull = new Kline(openTime, o, h, l, c, v, closeTime,
          Double.parseDouble(asString6));
    } catch (Throwable t2) {
      // Catching Throwable also swallows NullPointerException and NumberFormatException, so null
      // is the only failure signal callers see.
      orNull = null;
    }
    return orNull;
  }

  /** Returns null when the payload cannot be parsed. */
  public static final PublicTrade parseTrade(JsonObject jo) {
    Intrinsics.checkNotNullParameter(jo, "message");
    PublicTrade orNull;
    try {
      JsonObject data = jo.has("data") ? jo.getAsJsonObject("data") : jo;
      // The trade time T stays as raw epoch milliseconds instead of a Date, unlike the kline
      // times; p and q are parsed the same way as the kline fields.
      long T = data.get("T").getAsLong();
      String asString = data.get("p").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString, "getAsString(...)");
      double price = Double.parseDouble(asString);
      String asString2 = data.get("q").getAsString();
      Intrinsics.checkNotNullExpressionValue(asString2, "getAsString(...)");
      orNull = new PublicTrade(T, price, Double.parseDouble(asString2));
    } catch (Throwable t2) {
      orNull = null;
    }
    return orNull;
  }
}
