/*
 * Chooses a message key with one when on the exchange code and checks the HTTP status only when
 * the code is null. It attaches an argument list only for the rate-limit key.
 */
package app.exchange.error

import app.trading.MarketType
import com.domain.exception.ExchangeExceptionMessage
import com.domain.exception.ExchangeExceptionMessageKey

/**
 * Maps Binance error codes and HTTP statuses to message keys. An exchange code wins over the HTTP
 * status; unknown codes and statuses give UNSPECIFIED_ERROR.
 */
class ExchangeErrorMapper {
    fun mapError(market: MarketType?, code: Int?, message: String?, httpStatus: Int?): ExchangeExceptionMessage {
        val key = when (code) {
            -2014, -2015, -2008 -> ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY
            -1022 -> ExchangeExceptionMessageKey.EXCHANGE_INVALID_SIGNATURE
            -1021 -> ExchangeExceptionMessageKey.EXCHANGE_INVALID_TIMESTAMP
            -1003, -1015 -> ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS
            -1121 -> ExchangeExceptionMessageKey.EXCHANGE_SYMBOL_IS_NOT_SUPPORTED
            -1125 -> ExchangeExceptionMessageKey.EXCHANGE_LISTEN_KEY_ERROR
            -2010, -2019 -> if (market == MarketType.FUTURES) {
                // Codes -2010 and -2019 split by market: only FUTURES gives the margin key, while
                // SPOT or a null market gives the balance key.
                ExchangeExceptionMessageKey.EXCHANGE_MARGIN_NOT_SUFFICIENT
            } else {
                ExchangeExceptionMessageKey.EXCHANGE_BALANCE_NOT_SUFFICIENT
            }
            -2011 -> ExchangeExceptionMessageKey.EXCHANGE_CANCEL_ORDER_REJECTED
            -2013 -> ExchangeExceptionMessageKey.EXCHANGE_NOT_SUCH_ORDER
            -2021 -> ExchangeExceptionMessageKey.EXCHANGE_STOP_IMMEDIATE_TRIGGER
            -2022 -> ExchangeExceptionMessageKey.EXCHANGE_REDUCE_ORDER_REJECTED
            -4164 -> ExchangeExceptionMessageKey.EXCHANGE_MIN_NOTIONAL_ERROR
            // A non-null code that is not in the list never reaches this status check, so code
            // -9999 with status 401 gives UNSPECIFIED_ERROR, not INVALID_API_KEY.
            null -> when (httpStatus) {
                401 -> ExchangeExceptionMessageKey.EXCHANGE_INVALID_API_KEY
                // 504 is matched here before the 500..599 range, so it gives TIMEOUT while 503
                // gives CONNECTION_UNAVAILABLE. A null status falls to UNSPECIFIED_ERROR.
                408, 504 -> ExchangeExceptionMessageKey.EXCHANGE_TIMEOUT
                418, 429 -> ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS
                451 -> ExchangeExceptionMessageKey.EXCHANGE_RESTRICTED_AREA
                in 500..599 -> ExchangeExceptionMessageKey.EXCHANGE_CONNECTION_UNAVAILABLE
                else -> ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR
            }
            else -> ExchangeExceptionMessageKey.EXCHANGE_UNSPECIFIED_ERROR
        }
        // The rate-limit key takes the exchange name as its one argument, and every other key gets
        // an empty list.
        val args = if (key == ExchangeExceptionMessageKey.EXCHANGE_TOO_MANY_REQUESTS) listOf("Binance") else emptyList()
        return ExchangeExceptionMessage(key, args)
    }
}
