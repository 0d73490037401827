/*
 * Turns an exchange error into a message key plus arguments. resolveMessage first checks whether a
 * numeric error code is present: without one it picks a key from the HTTP status; with one it
 * handles codes 43027 and 40018 specially, then looks up the primary table and, outside the spot
 * market, the fallback table, ending with the unspecified-error key. Every result except the
 * min-notional-with-amount case is built by createMessage, which attaches an argument only for the
 * rate-limit and server-busy keys. Both tables are built once in the static initializer and only
 * read afterwards.
 */
package exchange.error;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.ranges.IntRange;

import app.trading.MarketType;

import com.domain.exception.ExchangeExceptionMessage;
import com.domain.exception.ExchangeExceptionMessageKey;

import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.MatchResult;

public final class ExchangeErrorMapper {
   private static final ExchangeErrorMapper.Marker Marker = new ExchangeErrorMapper.Marker((DefaultConstructorMarker)null);
   /**
    * Matches whitespace followed by an integer or decimal at the very end of the text, e.g. "
    * 5.25" in "below 5.25"; the leading whitespace is part of the match and is trimmed later.
    */
   private static final Regex trailingNumberPattern = new Regex("\\s+\\d+(\\.\\d+)?$");
   /**
    * Codes mapped for every market type, keyed by Integer code.
    */
   private static final Map primaryCodeKeys;
   /**
    * Codes mapped only when the market type is not SPOT, consulted only after a primary miss.
    */
   private static final Map fallbackCodeKeys;

   private final ExchangeExceptionMessage createMessage(ExchangeExceptionMessageKey key) {
      List args;
      // Only these two keys carry an argument, a one-element list holding a fixed string; every
      // other key gets an empty list.
      if (key != ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS && key != ExchangeExceptionMessageKey.EXCHANGE_SERVER_BUSY) {
         args = CollectionsKt.emptyList();
      } else {
         args = CollectionsKt.listOf("Telrevex");
      }

      return new ExchangeExceptionMessage(key, args);
   }

   /**
    * Any parameter may be null: a null code routes entirely by httpStatus, message is read only
    * for code 43027, and marketType only for code 40018 and fallback lookups, where null counts as
    * not SPOT.
    */
   public final ExchangeExceptionMessage resolveMessage(Integer code, String message, Integer httpStatus, MarketType marketType) {
      ExchangeExceptionMessage result;
      // Status mapping: 401 invalid key, 408 or 504 timeout, 429 too many requests, 451 restricted
      // area, 403 or any other 500 to 599 connection unavailable, anything else or null
      // unspecified.
      if (code == null) {
         ExchangeExceptionMessageKey statusKey;
         if (httpStatus != null && httpStatus == 401) {
            statusKey = ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY;
         } else if (httpStatus == null || httpStatus != 408 && httpStatus != 504) {
            if (httpStatus != null && httpStatus == 429) {
               statusKey = ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS;
            } else if (httpStatus != null && httpStatus == 451) {
               statusKey = ExchangeExceptionMessageKey.EXCHANGE_RESTRICTED_AREA;
            } else if ((httpStatus == null || httpStatus != 403) && (httpStatus == null || !(new IntRange(500, 599)).contains(httpStatus))) {
               statusKey = ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR;
            } else {
               statusKey = ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE;
            }
         } else {
            statusKey = ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT;
         }

         result = this.createMessage(statusKey);
      } else {
         ExchangeExceptionMessageKey key;
         // If the message ends in a number, that amount becomes the single argument of the
         // with-amount key; otherwise the plain min-notional key is used.
         if (code == 43027) {
            // Extract the minimum notional amount from the end of the message, if present
            String noAmount = null;
            String matched = message;
            if (message != null) {
               MatchResult match = trailingNumberPattern.find(message, 0);
               // message is reused to hold the extracted amount and is reset to null first, so it
               // stays null when no trailing number matches.
               message = noAmount;
               if (match != null) {
                  matched = match.getValue();
                  message = noAmount;
                  if (matched != null) {
                     // Trimming strips the whitespace the pattern includes; e.g. "Order value
                     // below 5.25" matches " 5.25" and yields "5.25".
                     message = StringsKt.trim(matched).toString();
                  }
               }
            }

            if (message != null) {
               // Built directly rather than through createMessage, so the argument list holds only
               // the amount.
               result = new ExchangeExceptionMessage(ExchangeExceptionMessageKey.EXCHANGE_MIN_NOTIONAL_THAN_ERROR, CollectionsKt.listOf(message));
            } else {
               result = this.createMessage(ExchangeExceptionMessageKey.EXCHANGE_MIN_NOTIONAL_ERROR);
            }
         } else if (code == 40018) {
            // SPOT gives the unmatched-IP key; any other value, including null, gives the
            // IP-not-allowed key.
            if (marketType == MarketType.SPOT) {
               key = ExchangeExceptionMessageKey.EXCHANGE_UNMATCHED_IP;
            } else {
               key = ExchangeExceptionMessageKey.EXCHANGE_IP_NOT_ALLOWED;
            }

            result = this.createMessage(key);
         } else {
            // A primary hit is used directly whatever the market type; e.g. 40009 gives invalid
            // signature for spot and non-spot alike.
            key = (ExchangeExceptionMessageKey)primaryCodeKeys.get(code);
            ExchangeExceptionMessageKey resolved = key;
            if (key == null) {
               key = (ExchangeExceptionMessageKey)fallbackCodeKeys.get(code);
               resolved = key;
               // Fallback codes apply only outside the spot market
               if (marketType == MarketType.SPOT) {
                  resolved = null;
               }

               // E.g. 22002 gives the reduce-order key for a non-spot market but the unspecified
               // key for SPOT, and a code in neither table, such as 12345, also ends as
               // unspecified.
               if (resolved == null) {
                  resolved = ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR;
               }
            }

            result = this.createMessage(resolved);
         }
      }

      return result;
   }

   static {
      // Several codes share a key, e.g. 40004, 40008, 40010, 30013 and 30014 all give invalid
      // timestamp. No code appears in both tables, so no fallback entry is shadowed by a primary
      // one. Entry 401 is an error code, matched only when code is non-null, separate from the
      // HTTP 401 check.
      Map primary = (Map)MapsKt.mapOf(new Pair[]{
              TuplesKt.to(-1, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR),
              TuplesKt.to(401, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(22001, ExchangeExceptionMessageKey.EXCHANGE_CANCEL_ORDER_REJECTED),
              TuplesKt.to(40004, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP),
              TuplesKt.to(40008, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP),
              TuplesKt.to(40009, ExchangeExceptionMessageKey.EXCHANGE_INVALID_SIGNATURE),
              TuplesKt.to(40010, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP),
              TuplesKt.to(30005, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(30011, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(30012, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(30013, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP),
              TuplesKt.to(30014, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP),
              TuplesKt.to(30015, ExchangeExceptionMessageKey.EXCHANGE_INVALID_SIGNATURE),
              TuplesKt.to(40006, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(40012, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(40036, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(40037, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(40041, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY),
              TuplesKt.to(40038, ExchangeExceptionMessageKey.EXCHANGE_IP_NOT_ALLOWED),
              TuplesKt.to(40015, ExchangeExceptionMessageKey.EXCHANGE_SERVER_BUSY),
              TuplesKt.to(40200, ExchangeExceptionMessageKey.EXCHANGE_SERVER_BUSY),
              TuplesKt.to(40711, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT),
              TuplesKt.to(40712, ExchangeExceptionMessageKey.EXCHANGE_MARGIN_NOT_SUFFICIENT),
              TuplesKt.to(40716, ExchangeExceptionMessageKey.EXCHANGE_CROSS_MARGIN_FOR_COIN_DISABLED),
              TuplesKt.to(40723, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_NEW_ORDERS),
              TuplesKt.to(40754, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT),
              TuplesKt.to(40761, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_NEW_ORDERS),
              TuplesKt.to(40768, ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER),
              TuplesKt.to(43001, ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER),
              TuplesKt.to(43012, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT),
              TuplesKt.to(45110, ExchangeExceptionMessageKey.EXCHANGE_MIN_LOT_FILTER),
              TuplesKt.to(43115, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED_BY_PREMARKET)
      });
      primaryCodeKeys = primary;
      fallbackCodeKeys = MapsKt.mapOf(new Pair[]{
              TuplesKt.to(22002, ExchangeExceptionMessageKey.EXCHANGE_REDUCE_ORDER_REJECTED),
              TuplesKt.to(40774, ExchangeExceptionMessageKey.EXCHANGE_HEDGE_MODE_ERROR),
              TuplesKt.to(40762, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT),
              TuplesKt.to(40830, ExchangeExceptionMessageKey.EXCHANGE_STOP_IMMEDIATE_TRIGGER),
              TuplesKt.to(40834, ExchangeExceptionMessageKey.EXCHANGE_STOP_IMMEDIATE_TRIGGER),
              TuplesKt.to(40922, ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER),
              TuplesKt.to(43023, ExchangeExceptionMessageKey.EXCHANGE_STRATEGIC_ORDER_REJECTED),
              TuplesKt.to(43025, ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER),
              TuplesKt.to(40893, ExchangeExceptionMessageKey.EXCHANGE_MIN_LEVERAGE_RATIO)
      });
   }

   private static final class Marker {
      private Marker() {
      }

      public Marker(DefaultConstructorMarker marker) {
         this();
      }
   }
}
