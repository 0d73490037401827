/*
 * Builds structured field maps for Bybit order activity and writes them to a RollingClefLogger
 * under the EXCHANGE category, using message templates whose {Name} placeholders match keys in the
 * map. Three methods cover a single trading request (logRequestSent, logResponseReceived and
 * logRequestFailure), and all three start from baseFields so the connection, exchange, symbol and
 * position keys are spelled and filled the same way. Position closes have their own pair:
 * logClosingPosition records the intended close and logCloseResult records its OrderStatus
 * outcome. Every map is a LinkedHashMap, so fields keep insertion order, and a later put on an
 * existing key replaces the value without moving it.
 */
package app.bybit.trading;

import app.trading.OrderStatus;
import app.trading.Position2;

import bybit.errors.BybitPositionUtilsKt;

import com.selrolin.model.response.CreateOrderErrorResponse;
import com.selrolin.model.response.CreateOrderResult;
import com.selrolin.model.response.Position;
import com.domain.model.clean.request.OrderRequest;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import logging.LogCategory;

import kotlin.jvm.internal.Intrinsics;

import retrofit2.HttpException;

import unnamed.RollingClefLogger;

public final class BybitTradeLogger {


    private final RollingClefLogger logger;


    /**
     * Used only by logResponseReceived, to serialise the whole response object into the
     * ResponsePayload field.
     */
    private final Gson gson;

    public BybitTradeLogger(RollingClefLogger logger) {
        Intrinsics.checkNotNullParameter(logger, "logger");
        this.logger = logger;
        this.gson = new Gson();
    }

    /**
     * Common starting map. PositionID is "symbol:positionIdx", so symbol BTCUSDT with index 0
     * gives "BTCUSDT:0", or null when no position is known. IsClosed starts as FALSE for a
     * ClosePosition request and null for every other kind, so callers can overwrite it once the
     * outcome is known. accountId is not checked here and is stored even when null.
     */
    private final Map baseFields(String accountId, OrderRequest order, Position position) {
        Map logFields = new LinkedHashMap();
        logFields.put("ConnectionID", accountId);
        logFields.put("ExchangeType", "Bybit");
        logFields.put("SymbolTitle", order.getSymbol());
        Object positionIdentity;
        if (position != null) {
            positionIdentity = position.getSymbol() + ':' + position.getPositionIdx();
        } else {
            positionIdentity = null;
        }
        logFields.put("PositionID", positionIdentity);
        logFields.put("IsClosed", order instanceof OrderRequest.ClosePosition ? Boolean.FALSE : null);
        return logFields;
    }

    /**
     * Builds its own map instead of calling baseFields because it only has a symbol string, not an
     * OrderRequest, and it sets IsClosed to FALSE unconditionally. With a null position, every
     * position-derived field is null.
     */
    public final void logClosingPosition(String connectionId, String requestSymbol, double quantity, Position position) {
        Position2 risk;
        Intrinsics.checkNotNullParameter(connectionId, "connectionId");
        Intrinsics.checkNotNullParameter(requestSymbol, "requestSymbol");
        Position position2 = position;
        if (position2 != null) {
            risk = BybitPositionUtilsKt.toPositionRisk(position2);
        } else {
            risk = null;
        }
        Map logFields = new LinkedHashMap();
        logFields.put("ConnectionID", connectionId);
        logFields.put("ExchangeType", "Bybit");
        logFields.put("SymbolTitle", requestSymbol);
        Object position3;
        if (position2 != null) {
            position3 = position2.getSymbol() + ':' + position2.getPositionIdx();
        } else {
            position3 = null;
        }
        logFields.put("PositionID", position3);
        logFields.put("IsClosed", Boolean.FALSE);
        logFields.put("RequestQuantity", quantity);
        logFields.put("PositionQuantity", position2 != null ? Double.valueOf(position2.getSize()) : null);
        // The notional value is size times mark price: size 0.5 at mark 60000 logs 30000.0.
        logFields.put("PositionQuantityUSD", position2 != null ? Double.valueOf(position2.getSize() * position2.getMarkPrice()) : null);
        logFields.put("AveragePrice", position2 != null ? Double.valueOf(position2.getAvgPrice()) : null);
        // CurrentProfit is the pnl of the risk view that toPositionRisk derives from the same
        // position.
        logFields.put("CurrentProfit", risk != null ? Double.valueOf(risk.getPnl()) : null);
        this.logger.info("Closing Bybit position {SymbolTitle} for account id {ConnectionID} with quantity {RequestQuantity}", LogCategory.EXCHANGE, logFields);
    }

    /**
     * accountId is not null-checked and is logged as given. Success logs at info level, while
     * Error and PartialSuccess both log at error level.
     */
    public final void logCloseResult(String accountId, Position position, OrderRequest.ClosePosition orderParams, OrderStatus result) {
        Intrinsics.checkNotNullParameter(position, "position");
        Intrinsics.checkNotNullParameter(orderParams, "orderParams");
        Intrinsics.checkNotNullParameter(result, "result");
        Map logFields = new LinkedHashMap();
        logFields.put("ConnectionID", accountId);
        logFields.put("SymbolTitle", orderParams.getSymbol());
        logFields.put("ExchangeType", "Bybit");
        logFields.put("PositionID", position.getSymbol() + ':' + position.getPositionIdx());
        // IsClosed is true only for Success, so a partial close is reported as not closed.
        logFields.put("IsClosed", Boolean.valueOf(result instanceof OrderStatus.Success));
        if (result instanceof OrderStatus.Success) {
            this.logger.info("Account {ConnectionID} position {SymbolTitle} close finished successfully", LogCategory.EXCHANGE, logFields);
            return;
        }
        if (result instanceof OrderStatus.Error) {
            String rawMessage = ((OrderStatus.Error) result).getRawMessage();
            // Prefers the exchange's raw message and falls back to the formatted message only when
            // the raw one is null.
            logFields.put("Message", rawMessage == null ? ((OrderStatus.Error) result).getMessage() : rawMessage);
            this.logger.error("Account {ConnectionID} position {SymbolTitle} close failed with error {Message}", LogCategory.EXCHANGE, logFields);
        } else {
            // Only Success, Error and PartialSuccess are handled, and any other OrderStatus throws
            // instead of being logged.
            if (!(result instanceof OrderStatus.PartialSuccess)) {
                throw new NoWhenBranchMatchedException();
            }
            // With 2 of 3 succeeded, the message reads "close partially succeeded 2/3 and then
            // failed with error ...".
            logFields.put("SucceededCount", ((OrderStatus.PartialSuccess) result).getSucceededCount());
            logFields.put("TotalCount", ((OrderStatus.PartialSuccess) result).getTotalCount());
            String partialRawMessage = ((OrderStatus.PartialSuccess) result).getRawMessage();
            logFields.put("Message", partialRawMessage == null ? ((OrderStatus.PartialSuccess) result).getMessage() : partialRawMessage);
            this.logger.error("Account {ConnectionID} position {SymbolTitle} close partially succeeded {SucceededCount}/{TotalCount} and then failed with error {Message}", LogCategory.EXCHANGE, logFields);
        }
    }

    /**
     * clientOrderId and requestPayload may be null and are stored as given. The payload is put as
     * the object itself, so how it is rendered is left to the logger.
     */
    public final void logRequestSent(String accountId, OrderRequest order, Position position, String clientOrderId, Object requestPayload, String endpoint) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(order, "order");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Map logFields = baseFields(accountId, order, position);
        logFields.put("Endpoint", endpoint);
        logFields.put("ClientOrderID", clientOrderId);
        logFields.put("RequestPayload", requestPayload);
        this.logger.info("Bybit trading request for {SymbolTitle} sent", LogCategory.EXCHANGE, logFields);
    }

    /**
     * Default-argument bridge. Bit 512 is 1 shifted left by 9, the tenth parameter counting order
     * as zero, and when it is set responsePayload defaults to null. All other arguments pass
     * through unchanged.
     */
    public static void logRequestFailure$default(BybitTradeLogger bybitTradeLogger, OrderRequest orderRequest, String accountId, Position position, Exception exception, String message, Integer statusCode, String clientOrderId, Object requestPayload, String endpoint, String responsePayload, int mask, Object marker) {
        if ((mask & 512) != 0) {
            responsePayload = null;
        }
        bybitTradeLogger.logRequestFailure(orderRequest, accountId, position, exception, message, statusCode, clientOrderId, requestPayload, endpoint, responsePayload);
    }

    public final void logRequestFailure(OrderRequest order, String accountId, Position position, Exception exception, String message, Integer statusCode, String clientOrderId, Object requestPayload, String endpoint, String responsePayload) {
        Integer status;
        Intrinsics.checkNotNullParameter(order, "order");
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(exception, "exception");
        Intrinsics.checkNotNullParameter(message, "message");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Map logFields = baseFields(accountId, order, position);
        logFields.put("Endpoint", endpoint);
        // Falls back to the HTTP status code when no explicit status is given
        if (statusCode != null) {
            status = statusCode;
        } else {
            // Only a retrofit HttpException carries a status. An HttpException with code 429 logs
            // 429, while any other exception with no statusCode logs StatusCode as null.
            HttpException httpException = exception instanceof HttpException ? (HttpException) exception : null;
            status = httpException != null ? Integer.valueOf(httpException.code()) : null;
        }
        logFields.put("StatusCode", status);
        logFields.put("Message", message);
        logFields.put("ClientOrderID", clientOrderId);
        logFields.put("RequestPayload", requestPayload);
        logFields.put("ResponsePayload", responsePayload);
        // A failed close keeps IsClosed FALSE, and other orders keep the null that baseFields put.
        logFields.put("IsClosed", order instanceof OrderRequest.ClosePosition ? Boolean.FALSE : logFields.get("IsClosed"));
        this.logger.error("Bybit trading request for {SymbolTitle} failed with status {StatusCode} and message {Message}", LogCategory.EXCHANGE, logFields);
    }

    /**
     * Fills its fields from the parsed response body rather than from the caller's arguments
     * wherever the body has a value.
     */
    public final void logResponseReceived(String accountId, OrderRequest order, Position position, String clientOrderId, CreateOrderErrorResponse response, String endpoint) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(order, "order");
        Intrinsics.checkNotNullParameter(response, "response");
        Intrinsics.checkNotNullParameter(endpoint, "endpoint");
        Map logFields = baseFields(accountId, order, position);
        logFields.put("Endpoint", endpoint);
        Integer retCode = response.getRetCode();
        // A missing retCode is logged as 200. A present retCode is logged as-is, so 10001 stays
        // 10001.
        logFields.put("StatusCode", Integer.valueOf(retCode != null ? retCode.intValue() : 200));
        CreateOrderResult result = response.getResult();
        String orderLinkId = result != null ? result.getOrderLinkId() : null;
        // The exchange's orderLinkId takes precedence, and the caller's clientOrderId is used only
        // when the body has no result or no link id.
        logFields.put("ClientOrderID", orderLinkId != null ? orderLinkId : clientOrderId);
        CreateOrderResult result2 = response.getResult();
        logFields.put("ExchangeOrderID", result2 != null ? result2.getOrderId() : null);
        logFields.put("ResponsePayload", this.gson.toJson(response));
        // IsClosed is chosen from the order kind alone: TRUE for a ClosePosition whenever this
        // method runs, and the baseFields value (null) for everything else.
        logFields.put("IsClosed", order instanceof OrderRequest.ClosePosition ? Boolean.TRUE : logFields.get("IsClosed"));
        this.logger.info("Bybit trading response for {SymbolTitle} received", LogCategory.EXCHANGE, logFields);
    }
}
