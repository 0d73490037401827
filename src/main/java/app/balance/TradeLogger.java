/*
 * Emits structured exchange log entries around Binance order placement and position closing. Each
 * entry is a message template whose {Placeholders} name keys of the field map. Order events start
 * from buildBaseFields and add a status, a client order id and payloads. Request parameters pass
 * through sanitizePayload, which masks credential keys and runs every other value through
 * sanitizeExchangeMessage. Apart from the logger, the class keeps no state, so each method stands
 * alone.
 */
package app.balance;

import logging.LogCategory;

import app.trading.OrderStatus;
import app.trading.Position2;

import app.exchange2.ExchangeErrorMapperKt;

import com.binance.model.response.FuturesPositionResponse;
import com.domain.model.clean.request.OrderRequest;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;

import retrofit2.HttpException;

import unnamed.RollingClefLogger;

import kotlin.collections.MapsKt;
import kotlin.collections.SetsKt;

import kotlin.text.StringsKt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Structured logger for Binance trading requests, responses, failures and position closing.
 * Sensitive request parameters are redacted.
 */
public final class TradeLogger {

  private final RollingClefLogger logger;

  public TradeLogger(RollingClefLogger logger) {
    Intrinsics.checkNotNullParameter(logger, "logger");
    this.logger = logger;
  }

  private Map buildBaseFields(String connectionId, OrderRequest order,
      FuturesPositionResponse position) {
    // A LinkedHashMap keeps the field order stable in the emitted entry.
    Map fields = new LinkedHashMap();
    fields.put("ConnectionID", connectionId);
    fields.put("ExchangeType", "Binance");
    fields.put("SymbolTitle", order.getSymbol());
    // PositionID joins the position's symbol and side with a colon, or is null when no position is
    // given.
    fields.put("PositionID", position != null ? position.getSymbol() + ":" + position.getPositionSide() : null);
    // IsClosed starts false for close orders and null for all others; logOrderResponse later sets
    // it to true for a close.
    fields.put("IsClosed", order instanceof OrderRequest.ClosePosition ? Boolean.FALSE : null);
    return fields;
  }

  private boolean isSensitiveKey(String key) {
    // Lowercases and strips hyphens and underscores before matching, so "X-MBX-APIKEY", "api_key"
    // and "apiKey" all hit a listed name.
    String normalized = StringsKt.replace(
        StringsKt.replace(key.toLowerCase(Locale.ROOT), "-", "", false), "_", "", false);
    return SetsKt.setOf("apikey", "xmbxapikey", "signature", "listenkey", "secretkey")
        .contains(normalized);
  }

  private Map sanitizePayload(Map params) {
    if (params == null) return null;
    // Presized from the entry count; the output keeps the input's key order.
    Map result = new LinkedHashMap(MapsKt.mapCapacity(params.size()));
    for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
      Object key = entry.getKey();
      // Keys and values are cast to String, so a map holding other types throws ClassCastException
      // here; a sensitive key's value is replaced without being read.
      String sanitized = isSensitiveKey((String) entry.getKey())
          ? "<redacted>"
          : ExchangeErrorMapperKt.sanitizeExchangeMessage((String) entry.getValue());
      // A null sanitizer result is stored as an empty string, so every key in the output has a
      // non-null value.
      if (sanitized == null) sanitized = "";
      result.put(key, sanitized);
    }
    return result;
  }

  private String getStringOrNull(JsonObject json, String key) {
    // An absent key and an explicit JSON null both yield null; a nested object or array would make
    // getAsString throw.
    JsonElement value = json.has(key) && !json.get(key).isJsonNull() ? json.get(key) : null;
    return value != null ? value.getAsString() : null;
  }

  public void logClosingPosition(String connectionId, String symbol, double quantity,
      Position2 position) {
    Intrinsics.checkNotNullParameter(connectionId, "connectionId");
    Intrinsics.checkNotNullParameter(symbol, "requestSymbol");
    // Logged before the close is sent; every position-derived field is null when no Position2 is
    // known.
    Map fields = new LinkedHashMap();
    fields.put("ConnectionID", connectionId);
    fields.put("ExchangeType", "Binance");
    fields.put("SymbolTitle", symbol);
    fields.put("PositionID", position != null ? position.getSymbol() + ":" + position.getPositionSide().name() : null);
    fields.put("IsClosed", Boolean.FALSE);
    fields.put("RequestQuantity", quantity);
    fields.put("PositionQuantity", position != null ? position.getPositionAmt() : null);
    // USD size is amount times market price, for example 0.5 × 60000 = 30000.
    fields.put("PositionQuantityUSD", position != null ? position.getPositionAmt() * position.getMarketPrice() : null);
    fields.put("AveragePrice", position != null ? position.getEntryPrice() : null);
    fields.put("CurrentProfit", position != null ? position.getPnl() : null);
    logger.info("Closing Binance position {SymbolTitle} for account id {ConnectionID} with quantity {RequestQuantity}",
        LogCategory.EXCHANGE, fields);
  }

  public void logClosePositionResult(String connectionId, FuturesPositionResponse position,
      OrderRequest.ClosePosition order, OrderStatus result) {
    Intrinsics.checkNotNullParameter(position, "position");
    Intrinsics.checkNotNullParameter(order, "orderParams");
    Intrinsics.checkNotNullParameter(result, "result");
    Map fields = new LinkedHashMap();
    fields.put("ConnectionID", connectionId);
    fields.put("SymbolTitle", order.getSymbol());
    fields.put("ExchangeType", "Binance");
    fields.put("PositionID", position.getSymbol() + ":" + position.getPositionSide());
    // IsClosed is true only for Success; Error and PartialSuccess both log at error level.
    fields.put("IsClosed", result instanceof OrderStatus.Success);
    if (result instanceof OrderStatus.Success) {
      logger.info(
          "Account {ConnectionID} position {SymbolTitle} close finished successfully",
          LogCategory.EXCHANGE, fields);
    } else if (result instanceof OrderStatus.Error) {
      OrderStatus.Error error = (OrderStatus.Error) result;
      String rawMessage = error.getRawMessage();
      // Prefers the exchange's raw message over the mapped one, then sanitizes whichever is
      // chosen.
      fields.put("Message", ExchangeErrorMapperKt.sanitizeExchangeMessage(
          rawMessage != null ? rawMessage : error.getMessage()));
      logger.error("Account {ConnectionID} position {SymbolTitle} close failed with error {Message}",
          LogCategory.EXCHANGE, fields);
    } else {
      // Any OrderStatus other than Success, Error or PartialSuccess throws
      // NoWhenBranchMatchedException instead of being logged.
      if (!(result instanceof OrderStatus.PartialSuccess)) throw new NoWhenBranchMatchedException();
      OrderStatus.PartialSuccess partial = (OrderStatus.PartialSuccess) result;
      fields.put("SucceededCount", partial.getSucceededCount());
      fields.put("TotalCount", partial.getTotalCount());
      String rawMessage = partial.getRawMessage();
      fields.put("Message", ExchangeErrorMapperKt.sanitizeExchangeMessage(
          rawMessage != null ? rawMessage : partial.getMessage()));
      logger.error("Account {ConnectionID} position {SymbolTitle} close partially succeeded {SucceededCount}/{TotalCount} and then failed with error {Message}",
          LogCategory.EXCHANGE, fields);
    }
  }

  public void logOrderFailure(OrderRequest order, String connectionId,
      FuturesPositionResponse position, Exception error, String fallbackMessage, Integer statusCode,
      String clientOrderId, Map params) {
    Intrinsics.checkNotNullParameter(order, "order");
    Intrinsics.checkNotNullParameter(connectionId, "accountId");
    Intrinsics.checkNotNullParameter(error, "exception");
    Intrinsics.checkNotNullParameter(fallbackMessage, "message");
    Map fields = buildBaseFields(connectionId, order, position);
    // An explicit status code wins; otherwise a retrofit HttpException supplies its HTTP code, and
    // any other exception leaves it null.
    fields.put("StatusCode", statusCode != null ? statusCode
        : (error instanceof HttpException ? ((HttpException) error).code() : null));
    fields.put("Message", ExchangeErrorMapperKt.sanitizeExchangeMessage(fallbackMessage));
    fields.put("ClientOrderID", clientOrderId);
    // The payload may be null, in which case sanitizePayload stores null.
    fields.put("RequestPayload", sanitizePayload(params));
    fields.put("IsClosed", order instanceof OrderRequest.ClosePosition ? Boolean.FALSE : fields.get("IsClosed"));
    logger.error("Binance trading request for {SymbolTitle} failed with status {StatusCode} and message {Message}",
        LogCategory.EXCHANGE, fields);
  }

  public void logOrderSent(String connectionId, OrderRequest order,
      FuturesPositionResponse position, Map params) {
    Intrinsics.checkNotNullParameter(connectionId, "accountId");
    Intrinsics.checkNotNullParameter(order, "order");
    Intrinsics.checkNotNullParameter(params, "params");
    Map fields = buildBaseFields(connectionId, order, position);
    // The client order id is read from the raw newClientOrderId parameter and is null if the map
    // lacks that key.
    fields.put("ClientOrderID", params.get("newClientOrderId"));
    fields.put("RequestPayload", sanitizePayload(params));
    logger.info("Binance trading request for {SymbolTitle} sent", LogCategory.EXCHANGE, fields);
  }

  public void logOrderResponse(String connectionId, OrderRequest order,
      FuturesPositionResponse position, String clientOrderId, JsonObject payload) {
    Intrinsics.checkNotNullParameter(connectionId, "accountId");
    Intrinsics.checkNotNullParameter(order, "order");
    Intrinsics.checkNotNullParameter(clientOrderId, "clientOrderId");
    Intrinsics.checkNotNullParameter(payload, "response");
    Map fields = buildBaseFields(connectionId, order, position);
    // Status is recorded as 200 without being read from the response.
    fields.put("StatusCode", Integer.valueOf(200));
    String responseClientOrderId = getStringOrNull(payload, "clientOrderId");
    // Prefers the clientOrderId echoed in the response and falls back to the one the caller
    // passed.
    fields.put("ClientOrderID", responseClientOrderId != null ? responseClientOrderId : clientOrderId);
    String orderId = getStringOrNull(payload, "orderId");
    // When orderId is absent or null, algoId fills ExchangeOrderID instead; it stays null if both
    // are missing.
    if (orderId == null) orderId = getStringOrNull(payload, "algoId");
    fields.put("ExchangeOrderID", orderId);
    fields.put("ResponsePayload", ExchangeErrorMapperKt.sanitizeExchangeMessage(payload.toString()));
    // A response to a close order marks IsClosed true; other orders keep the base value, which is
    // null.
    fields.put("IsClosed", order instanceof OrderRequest.ClosePosition ? Boolean.TRUE : fields.get("IsClosed"));
    logger.info("Binance trading response for {SymbolTitle} received", LogCategory.EXCHANGE, fields);
  }
}
