package exchange.errors;

import T8.j_2;

import com.domain.exception.ExchangeExceptionMessage;
import com.domain.exception.ExchangeExceptionMessageKey;

import ga.n_2;
import ga.p_2;
import ga.q_2;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import z8.P_2;
import z8.Z_2;
import z8.v_2;

/**
 * Maps exchange error codes, HTTP status codes and error messages to exchange exception messages.
 */
public final class ExchangeErrorMapper {

    private static final Sentinel sentinel = new Sentinel(null);

    /**
     * When bit value 4 is set in mask, httpStatus is dropped. Then 451 and the status-only
     * branches in toMessage cannot apply: mask 4 with status 451 is a restricted area only if the
     * code or message says so.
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
     * Only the two rate-limit keys and the server-busy key carry a platform list naming "Bybit".
     * Every other key gets the list from v_2.m().
     */
    private List platformsFor(ExchangeExceptionMessageKey key) {
        switch (key) {
            case EXCHANGE_TOO_MANY_REQUESTS:
            case EXCHANGE_TOO_MANY_VISITS:
            case EXCHANGE_SERVER_BUSY:
                return v_2.e("Bybit");
            default:
                return v_2.m();
        }
    }

    // HTTP status codes treated as server-side failures
    private static final j_2 serverErrorRange = new j_2(500, 599);

    /**
     * The key phrase may come before or after "expired", with up to 80 characters between them,
     * case-insensitively.
     */
    private static final List expiredKeyPatterns = v_2.p(new n_2[]{
            new n_2("\\bapi[-\\s]?key\\b.{0,80}\\b(has\\s+been\\s+|has\\s+|is\\s+|was\\s+|already\\s+)?expired\\b", p_2.IGNORE_CASE),
            new n_2("\\bexpired\\b.{0,80}\\bapi[-\\s]?key\\b", p_2.IGNORE_CASE)
    });

    /**
     * The gap between the key phrase and "invalid" is capped at 40 characters, narrower than for
     * the expired-key patterns.
     */
    private static final List invalidKeyPatterns = v_2.p(new n_2[]{
            new n_2("\\bapi[-\\s]?key\\b.{0,40}\\b(is\\s+|was\\s+|is\\s+an?\\s+)?invalid\\b", p_2.IGNORE_CASE),
            new n_2("\\binvalid\\b.{0,40}\\bapi[-\\s]?key\\b", p_2.IGNORE_CASE)
    });

    private static final List regionPatterns = v_2.p(new n_2[]{
            new n_2("service unavailable from a restricted location", p_2.IGNORE_CASE),
            new n_2("services? (is|are) not available in (your|this) (country|location|region)", p_2.IGNORE_CASE),
            new n_2("restricted or prohibited for (your|this) (country|location|region)", p_2.IGNORE_CASE)
    });

    // Error codes that indicate a restricted area
    private static final Set ignoredCodes = Z_2.g(new Integer[]{-315112, 10024});

    /**
     * Negative codes such as -1 and -110012 are looked up as given. Several codes share one key,
     * for example 170132–170134 all map to EXCHANGE_PRICE_FILTER.
     */
    private static final Map codeToKey = P_2.m(y8.v_2.a(-1, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170001, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170005, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_NEW_ORDERS), y8.v_2.a(170007, ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT), y8.v_2.a(170032, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170033, ExchangeExceptionMessageKey.EXCHANGE_CROSS_MARGIN_DISABLED), y8.v_2.a(170037, ExchangeExceptionMessageKey.EXCHANGE_CROSS_MARGIN_FOR_COIN_DISABLED), y8.v_2.a(170131, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), y8.v_2.a(170132, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(170133, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(170134, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(170135, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170136, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170137, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170124, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170140, ExchangeExceptionMessageKey.EXCHANGE_MIN_LOT_FILTER), y8.v_2.a(170149, ExchangeExceptionMessageKey.EXCHANGE_CREATE_ORDER_REJECTED), y8.v_2.a(170150, ExchangeExceptionMessageKey.EXCHANGE_CANCEL_ORDER_REJECTED), y8.v_2.a(170151, ExchangeExceptionMessageKey.EXCHANGE_MARKET_CLOSED), y8.v_2.a(170157, ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_TRADING_DISABLED), y8.v_2.a(170191, ExchangeExceptionMessageKey.EXCHANGE_CANCEL_ORDER_REJECTED), y8.v_2.a(170192, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(170193, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(170194, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(170197, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170198, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170199, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170200, ExchangeExceptionMessageKey.EXCHANGE_LOT_FILTER), y8.v_2.a(170222, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS), y8.v_2.a(170228, ExchangeExceptionMessageKey.EXCHANGE_MAX_ORDER_EXCEEDED), y8.v_2.a(170234, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170201, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED), y8.v_2.a(170203, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170204, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170206, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(170208, ExchangeExceptionMessageKey.EXCHANGE_MAX_STOP_ORDER_LIMIT), y8.v_2.a(170241, ExchangeExceptionMessageKey.EXCHANGE_RISK_DISCLOSURE_SIGN), y8.v_2.a(10002, ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP), y8.v_2.a(10003, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY), y8.v_2.a(10004, ExchangeExceptionMessageKey.EXCHANGE_API_KEY_INVALID_FORMAT), y8.v_2.a(10005, ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY_PERMISSION), y8.v_2.a(10006, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_VISITS), y8.v_2.a(10007, ExchangeExceptionMessageKey.EXCHANGE_NO_TRADING_PERMISSIONS), y8.v_2.a(10008, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED), y8.v_2.a(10009, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED), y8.v_2.a(10016, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(30135, ExchangeExceptionMessageKey.EXCHANGE_LEVERAGE_RATIO), y8.v_2.a(30136, ExchangeExceptionMessageKey.EXCHANGE_LEVERAGE_RATIO), y8.v_2.a(30228, ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_DELISTED), y8.v_2.a(33004, ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED), y8.v_2.a(110001, ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER), y8.v_2.a(110003, ExchangeExceptionMessageKey.EXCHANGE_PRICE_FILTER), y8.v_2.a(110004, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), y8.v_2.a(110007, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), y8.v_2.a(110009, ExchangeExceptionMessageKey.EXCHANGE_MAX_STOP_ORDER_LIMIT), y8.v_2.a(110012, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), y8.v_2.a(110013, ExchangeExceptionMessageKey.EXCHANGE_RISK_LIMIT_LEVEL), y8.v_2.a(110020, ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_NEW_ORDERS), y8.v_2.a(110045, ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT), y8.v_2.a(110074, ExchangeExceptionMessageKey.EXCHANGE_TRADING_DISABLED_BY_PREMARKET), y8.v_2.a(110087, ExchangeExceptionMessageKey.EXCHANGE_LEVERAGE_RATIO), y8.v_2.a(110090, ExchangeExceptionMessageKey.EXCHANGE_MAX_LEVERAGE_RATIO_SHORT), y8.v_2.a(110092, ExchangeExceptionMessageKey.EXCHANGE_STOP_IMMEDIATE_TRIGGER), y8.v_2.a(3400214, ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR), y8.v_2.a(-110012, ExchangeExceptionMessageKey.EXCHANGE_MAX_LEVERAGE_RATIO_SHORT));

    /**
     * A null message or an empty pattern list yields false. Otherwise the result is true at the
     * first pattern whose b accepts the message.
     */
    private boolean matchesExpiredKey(String message) {
        if (message == null) {
            return false;
        }
        List patterns = expiredKeyPatterns;
        if (patterns != null && patterns.isEmpty()) {
            return false;
        }
        Iterator iterator = patterns.iterator();
        while (iterator.hasNext()) {
            if (((n_2) iterator.next()).b(message)) {
                return true;
            }
        }
        return false;
    }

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
            if (((n_2) iterator.next()).b(message)) {
                return true;
            }
        }
        return false;
    }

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
            if (((n_2) iterator.next()).b(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first matching phrase decides, so the order of these checks matters when a message
     * contains several phrases. Unmatched text falls back to EXCHANGE_INVALID_REQUEST.
     */
    private ExchangeExceptionMessage mapRequestError(String message) {
        if (q_2.V(message, "symbol is not supported", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_IS_NOT_SUPPORTED);
        }
        if (q_2.b0(message, "buy position should lower than", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_STOP_ORDER_REJECTED);
        }
        // The trailing space is part of the text that must be present.
        if (q_2.b0(message, "sell position should greater ", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_STOP_ORDER_REJECTED);
        }
        if (q_2.V(message, "position idx not match position mode", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_HEDGING_MODE_ENABLED);
        }
        // The trailing space here is also required in the message.
        if (q_2.V(message, "the number of contracts exceeds maximum limit ", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_LARGE_ORDER_QUANTITY);
        }
        if (q_2.V(message, "unmatched IP", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_UNMATCHED_IP);
        }
        if (q_2.V(message, "usdc perpetual", true)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_USDC_TO_UTA);
        }
        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_INVALID_REQUEST);
    }

    /**
     * Every result passes through here, so the platform list always follows the key through
     * platformsFor.
     */
    private ExchangeExceptionMessage buildMessage(ExchangeExceptionMessageKey key) {
        return new ExchangeExceptionMessage(key, platformsFor(key));
    }

    /**
     * Checks run in a fixed order and the first hit wins. Expired-key text beats every code, so
     * code 10003 with "API key has expired" yields EXCHANGE_API_KEY_EXPIRED rather than
     * EXCHANGE_INVALID_API_KEY.
     */
    public ExchangeExceptionMessage toMessage(Integer code, String message, Integer httpStatus) {
        if (matchesExpiredKey(message)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_API_KEY_EXPIRED);
        }
        // Invalid-key text is only consulted when no code was given. With a code, the map decides:
        // code 10004 plus "invalid api key" text still gives EXCHANGE_API_KEY_INVALID_FORMAT.
        if (code == null && matchesInvalidKey(message)) {
            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY);
        }
        // HTTP 451, a code in ignoredCodes, or region-restriction text all end at
        // EXCHANGE_RESTRICTED_AREA at the bottom. This outranks the code map, so code 10003 with
        // "service unavailable from a restricted location" is a restricted area.
        if (httpStatus == null || httpStatus.intValue() != 451) {
            if (!v_2.c0(ignoredCodes, code)) {
                if (!matchesRegionRestriction(message)) {
                    // The later substring checks and mapRequestError receive "" instead of null.
                    if (message == null) {
                        message = "";
                    }
                    // This text is checked before the code lookup, so it overrides whatever key
                    // the code would map to.
                    if (q_2.V(message, "access too frequent", true)) {
                        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_VISITS);
                    }
                    // Once a code is present, the HTTP status no longer matters. Code 12345 with
                    // status 503 gives EXCHANGE_UNSPECIFIED_ERROR, not
                    // EXCHANGE_CONNECTION_UNAVAILABLE.
                    if (code != null) {
                        ExchangeExceptionMessageKey exchangeExceptionMessageKey = (ExchangeExceptionMessageKey) codeToKey.get(code);
                        if (exchangeExceptionMessageKey != null) {
                            return buildMessage(exchangeExceptionMessageKey);
                        }
                        // Code 10001 has no map entry. Its key is chosen from the message text
                        // instead.
                        if (code.intValue() == 10001) {
                            ExchangeExceptionMessage mapRequestError = mapRequestError(message);
                            if (mapRequestError != null) {
                                return mapRequestError;
                            }
                        }
                        return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR);
                    }
                    // This is reached only when there is no code. Both 408 and 504 count as
                    // timeouts, and 504 is tested here before the 500–599 range below.
                    if ((httpStatus == null || httpStatus.intValue() != 408) && (httpStatus == null || httpStatus.intValue() != 504)) {
                        if (httpStatus != null && httpStatus.intValue() == 403) {
                            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE);
                        }
                        // Both bounds are inclusive, so 500 and 599 both count as server failures.
                        if (httpStatus != null && serverErrorRange.s() <= httpStatus.intValue() && httpStatus.intValue() <= serverErrorRange.v()) {
                            return buildMessage(ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE);
                        }
                        // A null status or any status not handled above, for example 400, ends as
                        // EXCHANGE_UNSPECIFIED_ERROR.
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

    private static final class Sentinel {
        public Sentinel(N8.h_2 marker) {
            this();
        }

        private Sentinel() {
        }
    }
}
