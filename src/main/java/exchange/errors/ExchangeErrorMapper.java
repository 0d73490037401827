/*
 * Turns an exchange error code, message text and HTTP status into an ExchangeExceptionMessage by
 * running a fixed sequence of checks in toMessage, where the first check that matches decides the
 * key. Message regexes for expired and invalid API keys come first. Restricted-area signals come
 * next: status 451, codes in ignoredCodes, or region phrases. After those, the "access too
 * frequent" phrase is checked, then the codeToKey table, with code 10001 handed to the phrase
 * checks in mapRequestError. HTTP status buckets are used last. Every result goes through
 * buildMessage, which pairs the key with the list from platformsFor, and all lookup tables are
 * static and built once.
 */
package exchange.errors;

import kotlin.ranges.IntRange;

import com.domain.exception.ExchangeExceptionMessage;
import com.domain.exception.ExchangeExceptionMessageKey;

import kotlin.text.Regex;
import kotlin.text.RegexOption;
import kotlin.text.StringsKt;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.TuplesKt;

/**
 * Maps exchange error codes, HTTP status codes and error messages to exchange exception messages.
 */
public final class ExchangeErrorMapper {

    private static final Sentinel sentinel = new Sentinel(null);

    /**
     * Bit 4 of mask clears httpStatus before delegating, so the status counts as omitted. Other
     * bits and the marker have no effect here. For example, mask 4 with httpStatus 503 becomes
     * toMessage(code, message, null).
     */
    public static ExchangeExceptionMessage toMessageWithDefaults(ExchangeErrorMapper exchangeErrorMapper,
                                                                   Integer code,
                                                                   String message,
                                                                   Integer httpStatus,
                                                                   int mask,
                                                                   Object marker) {
        if ((mask & 4) != 0) {
            httpStatus = null;
        }
        return exchangeErrorMapper.toMessage(code, message, httpStatus);
    }

    /**
     * The form without an HTTP status that Kotlin callers use, as toMessageWithDefaults with mask 4.
     */
    public ExchangeExceptionMessage toMessage(Integer code, String message) {
        // With a null status, a call with no code whose message matches no pattern or phrase
        // passes every status check and ends at EXCHANGE_UNSPECIFIED_ERROR.
        return toMessage(code, message, null);
    }

    /**
     * Only the two rate-limit keys and the server-busy key carry a platform list naming "Bybit".
     * Every other key gets the list from CollectionsKt.emptyList().
     */
    private List platformsFor(ExchangeExceptionMessageKey key) {
        switch (key) {
            case EXCHANGE_TOO_MANY_REQUESTS:
            case EXCHANGE_TOO_MANY_VISITS:
            case EXCHANGE_SERVER_BUSY:
                return CollectionsKt.listOf("Bybit");
            default:
                return CollectionsKt.emptyList();
        }
    }

    // HTTP status codes treated as server-side failures
    private static final IntRange serverErrorRange = new IntRange(500, 599);

    /**
     * Both regexes ignore case and accept "api key", "api-key" or "apikey". The first looks for
     * "expired" within 80 characters after the key phrase, and the second looks for "expired"
     * before it. For example, "Your API key has expired" matches the first.
     */
    private static final List expiredKeyPatterns = CollectionsKt.listOf(new Regex[]{
            new Regex("\\bapi[-\\s]?key\\b.{0,80}\\b(has\\s+been\\s+|has\\s+|is\\s+|was\\s+|already\\s+)?expired\\b", RegexOption.IGNORE_CASE),
            new Regex("\\bexpired\\b.{0,80}\\bapi[-\\s]?key\\b", RegexOption.IGNORE_CASE)
    });

    /**
     * These follow the same shape as the expired-key patterns but allow a 40-character window. For
     * example, "Invalid api-key supplied" matches the second regex.
     */
    private static final List invalidKeyPatterns = CollectionsKt.listOf(new Regex[]{
            new Regex("\\bapi[-\\s]?key\\b.{0,40}\\b(is\\s+|was\\s+|is\\s+an?\\s+)?invalid\\b", RegexOption.IGNORE_CASE),
            new Regex("\\binvalid\\b.{0,40}\\bapi[-\\s]?key\\b", RegexOption.IGNORE_CASE)
    });

    /**
     * Each regex is matched case-insensitively anywhere in the message. For example, "Services are
     * not available in your country" matches the second.
     */
    private static final List regionPatterns = CollectionsKt.listOf(new Regex[]{
            new Regex("service unavailable from a restricted location", RegexOption.IGNORE_CASE),
            new Regex("services? (is|are) not available in (your|this) (country|location|region)", RegexOption.IGNORE_CASE),
            new Regex("restricted or prohibited for (your|this) (country|location|region)", RegexOption.IGNORE_CASE)
    });

    // Error codes that indicate a restricted area
    private static final Set ignoredCodes = SetsKt.setOf(new Integer[]{-315112, 10024});

    /**
     * Several codes share a key, and negative codes such as -1 and -110012 are included. Code
     * 10001 is absent on purpose so that toMessage can route it to mapRequestError. Any code
     * missing from the table falls through to the later branches.
     */
    private static final Map codeToKey = MapsKt.mapOf(TuplesKt.to(-1, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170001, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170005, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_NEW_ORDERS), TuplesKt.to(170007, ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT), TuplesKt.to(170032, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170033, ExchangeExceptionMessageKey.EXCHANGE_CROSS_MARGIN_DISABLED), TuplesKt.to(170037, ExchangeExceptionMessageKey.EXCHANGE_CROSS_MARGIN_FOR_COIN_DISABLED), TuplesKt.to(170131, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), TuplesKt.to(170132, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(170133, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(170134, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(170135, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170136, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170137, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170124, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170140, ExchangeExceptionMessageKey.EXCHANGE_MIN_LOT_FILTER), TuplesKt.to(170149, ExchangeExceptionMessageKey.EXCHANGE_CREATE_ORDER_REJECTED), TuplesKt.to(170150, ExchangeExceptionMessageKey.EXCHANGE_CANCEL_ORDER_REJECTED), TuplesKt.to(170151, ExchangeExceptionMessageKey.EXCHANGE_MARKET_CLOSED), TuplesKt.to(170157, ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_TRADING_DISABLED), TuplesKt.to(170191, ExchangeExceptionMessageKey.EXCHANGE_CANCEL_ORDER_REJECTED), TuplesKt.to(170192, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(170193, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(170194, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(170197, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170198, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170199, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170200, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), TuplesKt.to(170222, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS), TuplesKt.to(170228, ExchangeExceptionMessageKey.EXCHANGE_MAX_ORDER_EXCEEDED), TuplesKt.to(170234, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170201, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED), TuplesKt.to(170203, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170204, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170206, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(170208, ExchangeExceptionMessageKey.EXCHANGE_MAX_STOP_ORDER_LIMIT), TuplesKt.to(170241, ExchangeExceptionMessageKey.EXCHANGE_RISK_DISCLOSURE_SIGN), TuplesKt.to(10002, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP), TuplesKt.to(10003, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY), TuplesKt.to(10004, ExchangeExceptionMessageKey.EXCHANGE_API_KEY_INVALID_FORMAT), TuplesKt.to(10005, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY_PERMISSION), TuplesKt.to(10006, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_VISITS), TuplesKt.to(10007, ExchangeExceptionMessageKey.EXCHANGE_NO_TRADING_PERMISSIONS), TuplesKt.to(10008, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED), TuplesKt.to(10009, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED), TuplesKt.to(10016, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(30135, ExchangeExceptionMessageKey.EXCHANGE_LEVERAGE_RATIO), TuplesKt.to(30136, ExchangeExceptionMessageKey.EXCHANGE_LEVERAGE_RATIO), TuplesKt.to(30228, ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_DELISTED), TuplesKt.to(33004, ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED), TuplesKt.to(110001, ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER), TuplesKt.to(110003, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), TuplesKt.to(110004, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), TuplesKt.to(110007, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), TuplesKt.to(110009, ExchangeExceptionMessageKey.EXCHANGE_MAX_STOP_ORDER_LIMIT), TuplesKt.to(110012, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), TuplesKt.to(110013, ExchangeExceptionMessageKey.EXCHANGE_RISK_LIMIT_LEVEL), TuplesKt.to(110020, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_NEW_ORDERS), TuplesKt.to(110045, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), TuplesKt.to(110074, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED_BY_PREMARKET), TuplesKt.to(110087, ExchangeExceptionMessageKey.EXCHANGE_LEVERAGE_RATIO), TuplesKt.to(110090, ExchangeExceptionMessageKey.EXCHANGE_MAX_LEVERAGE_RATIO_SHORT), TuplesKt.to(110092, ExchangeExceptionMessageKey.EXCHANGE_STOP_IMMEDIATE_TRIGGER), TuplesKt.to(3400214, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), TuplesKt.to(-110012, ExchangeExceptionMessageKey.EXCHANGE_MAX_LEVERAGE_RATIO_SHORT));

    /**
     * A null message or an empty pattern list yields false. Otherwise the result is true at the
     * first pattern whose containsMatchIn accepts the message.
     */
    private boolean matchesExpiredKey(String message) {
        if (message == null) {
            return false;
        }
        List patterns = expiredKeyPatterns;
        if (patterns != null && patterns.isEmpty()) {
            return false;
        }
        // containsMatchIn finds a match anywhere in the text, so surrounding words do not prevent
        // a hit.
        Iterator iterator = patterns.iterator();
        while (iterator.hasNext()) {
            if (((Regex) iterator.next()).containsMatchIn(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way as matchesExpiredKey but uses invalidKeyPatterns. toMessage consults it
     * only when no code was given.
     */
    private boolean matchesInvalidKey(String message) {
        if (message == null) {
            return false;
        }
        List patterns = invalidKeyPatterns;
        if (patterns != null && patterns.isEmpty()) {
            return false;
        }
        Iterator iterator = patterns.iterator();
        while (iterator.hasNext()) {
            if (((Regex) iterator.next()).containsMatchIn(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works the same way as matchesExpiredKey but uses regionPatterns, and a hit sends toMessage
     * to EXCHANGE_RESTRICTED_AREA.
     */
    private boolean matchesRegionRestriction(String message) {
        if (message == null) {
            return false;
        }
        List patterns = regionPatterns;
        if (patterns != null && patterns.isEmpty()) {
            return false;
        }
        Iterator iterator = patterns.iterator();
        while (iterator.hasNext()) {
            if (((Regex) iterator.next()).containsMatchIn(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs case-insensitive substring checks in a fixed order, and the first hit decides the key.
     * If nothing matches the result is EXCHANGE_INVALID_REQUEST, so a message is always returned.
     * The message must be non-null, which toMessage ensures by replacing null with "". Two phrases
     * end in a space, so for example "sell position should greater than" needs that space after
     * "greater" to match.
     */
    private ExchangeExceptionMessage mapRequestError(String message) {
        if (StringsKt.contains(message, "symbol is not supported", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_IS_NOT_SUPPORTED);
        }
        if (StringsKt.contains(message, "buy position should lower than", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_STOP_ORDER_REJECTED);
        }
        if (StringsKt.contains(message, "sell position should greater ", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_STOP_ORDER_REJECTED);
        }
        if (StringsKt.contains(message, "position idx not match position mode", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_HEDGING_MODE_ENABLED);
        }
        if (StringsKt.contains(message, "the number of contracts exceeds maximum limit ", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_LARGE_ORDER_QUANTITY);
        }
        // Because the check ignores case, "Unmatched ip" also yields EXCHANGE_UNMATCHED_IP.
        if (StringsKt.contains(message, "unmatched IP", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_UNMATCHED_IP);
        }
        if (StringsKt.contains(message, "usdc perpetual", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_USDC_TO_UTA);
        }
        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_INVALID_REQUEST);
    }

    /**
     * All results of toMessage are built here, so each key gets its platform list in one place.
     */
    private ExchangeExceptionMessage buildMessage(ExchangeExceptionMessageKey key) {
        return new ExchangeExceptionMessage(key, platformsFor(key));
    }

    /**
     * The order of checks decides the result when several signals are present. Reordering them
     * changes which key wins, as the cases below show.
     */
    public ExchangeExceptionMessage toMessage(Integer code, String message, Integer httpStatus) {
        // This runs before any code or status check. For example, code 10003 with the message "api
        // key expired" yields EXCHANGE_API_KEY_EXPIRED, not EXCHANGE_INVALID_API_KEY.
        if (matchesExpiredKey(message)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED);
        }
        // Invalid-key text only decides the result when no code is present; when a code is
        // present, the code table decides instead.
        if (code == null && matchesInvalidKey(message)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY);
        }
        // Status 451, a code in ignoredCodes, or region text skips every nested branch and reaches
        // EXCHANGE_RESTRICTED_AREA at the end. A null code is not in the set.
        if (httpStatus == null || httpStatus.intValue() != 451) {
            if (!CollectionsKt.contains(ignoredCodes, code)) {
                if (!matchesRegionRestriction(message)) {
                    // Null becomes "" so the substring checks below and mapRequestError always
                    // receive a string.
                    if (message == null) {
                        message = "";
                    }
                    // This phrase is checked before the code table, so it overrides any code. For
                    // example, code 170131 with "Access too frequent" yields
                    // EXCHANGE_TOO_MANY_VISITS instead of EXCHANGE_BALANCE_NOT_SUFFICIENT.
                    if (StringsKt.contains(message, "access too frequent", true)) {
                        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_VISITS);
                    }
                    if (code != null) {
                        ExchangeExceptionMessageKey exchangeExceptionMessageKey = (ExchangeExceptionMessageKey) codeToKey.get(code);
                        if (exchangeExceptionMessageKey != null) {
                            return buildMessage(exchangeExceptionMessageKey);
                        }
                        // mapRequestError always returns a message, so code 10001 never reaches
                        // the default below. Any other unmapped code, such as 99999, gives
                        // EXCHANGE_UNSPECIFIED_ERROR.
                        if (code.intValue() == 10001) {
                            ExchangeExceptionMessage mapRequestError = mapRequestError(message);
                            if (mapRequestError != null) {
                                return mapRequestError;
                            }
                        }
                        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR);
                    }
                    // From here on there is no code, so only the HTTP status decides the result.
                    // Status 408 or 504 gives EXCHANGE_TIMEOUT.
                    if ((httpStatus == null || httpStatus.intValue() != 408) && (httpStatus == null || httpStatus.intValue() != 504)) {
                        if (httpStatus != null && httpStatus.intValue() == 403) {
                            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE);
                        }
                        // The range is inclusive, so 500 and 599 both count while 600 does not.
                        // For example, 503 yields EXCHANGE_CONNECTION_UNAVAILABLE.
                        if (httpStatus != null && serverErrorRange.getFirst() <= httpStatus.intValue() && httpStatus.intValue() <= serverErrorRange.getLast()) {
                            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE);
                        }
                        // Status 429 yields EXCHANGE_TOO_MANY_VISITS, while a null status or any
                        // other status yields EXCHANGE_UNSPECIFIED_ERROR.
                        if (httpStatus == null || httpStatus.intValue() != 429) {
                            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR);
                        }
                        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_VISITS);
                    }
                    return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT);
                }
            }
        }
        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_RESTRICTED_AREA);
    }

    /**
     * A stateless private class whose public constructor ignores its DefaultConstructorMarker and
     * delegates to the private one. The sentinel field is built through it with a null marker.
     */
    private static final class Sentinel {
        public Sentinel(DefaultConstructorMarker marker) {
            this();
        }

        private Sentinel() {
        }
    }
}
