/*
 * Turns an app-level OrderRequest into an OrderCommand, which pairs an exchange API endpoint path
 * with a map of string request fields, for USDT-margined futures or for spot. buildFuturesOrder
 * and buildSpotOrder check the request and choose a side. They pass prices and quantities through
 * formatPrice and formatQuantity, which snap values to the instrument's steps and throw
 * IllegalArgumentException on out-of-range input, and checkMinimumAmount checks order values. On
 * futures, reduce-only and protective orders first resolve exactly one open position from the
 * supplied list, and that position then drives the side, margin mode and size checks. The class
 * keeps no state between calls.
 */
package exchange.telrevex;

import app.trading.ExchangeInstrumentInfo;
import app.trading.ExchangeLimit;
import app.trading.MarginMode;
import app.trading.OrderSide;

import com.telrevex.model.response.PositionResponse;
import com.telrevex.model.response.SymbolAccountResponse;
import com.domain.model.clean.request.OrderRequest;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.MapsKt;
import kotlin.collections.CollectionsKt;
import kotlin.Pair;
import kotlin.text.StringsKt;
import kotlin.TuplesKt;

public final class OrderBuilder {
   /**
    * Shared single instance; the constructor is private and the class has no fields beyond this
    * one.
    */
   public static final OrderBuilder instance = new OrderBuilder();

   private OrderBuilder() {
   }

   /**
    * stripTrailingZeros alone can yield exponent form (100 becomes 1E+2), so toPlainString is
    * needed to send "100"; 1.2300 becomes "1.23".
    */
   private final String formatDecimal(BigDecimal value) {
      return value.stripTrailingZeros().toPlainString();
   }

   // Rounds the price to the nearest multiple of the instrument's price step.
   private final String formatPrice(double value, ExchangeInstrumentInfo rules) {
      // The abs check rejects infinities and NaN (NaN fails every comparison), and "> 0.0" rejects
      // zero and negatives, all with the same message.
      if (Math.abs(value) <= Double.MAX_VALUE && value > 0.0) {
         Number priceStep = rules.getTickSize();
         if (priceStep == null) {
            throw new IllegalArgumentException("Missing Telrevex price rules.");
         } else {
            double stepValue = priceStep.doubleValue();
            if (Math.abs(stepValue) <= Double.MAX_VALUE && stepValue > 0.0) {
               BigDecimal step = BigDecimal.valueOf(stepValue);
               // HALF_UP to zero decimal places gives a whole number of steps. Example: 101.237
               // with step 0.05 gives 2024.74, rounded to 2025, which is 101.25.
               BigDecimal adjusted = BigDecimal.valueOf(value)
                  .divide(step, 0, RoundingMode.HALF_UP)
                  .multiply(step);
               // A price below half a step rounds to zero steps, so this rejects it rather than
               // sending a zero price.
               if (adjusted.signum() <= 0) {
                  throw new IllegalArgumentException("Order price is too small.");
               } else {
                  return this.formatDecimal(adjusted);
               }
            } else {
               throw new IllegalArgumentException("Invalid Telrevex price step.");
            }
         }
      } else {
         throw new IllegalArgumentException("Order price must be positive.");
      }
   }

   // Rounds the quantity down to the step and checks it against the instrument's limits.
   private final BigDecimal formatQuantity(
      double quantity, ExchangeInstrumentInfo rules, boolean useMarketLimit, boolean reduceOnly
   ) {
      if (Math.abs(quantity) <= Double.MAX_VALUE && quantity > 0.0) {
         ExchangeLimit limit = rules.getLimit();
         if (limit == null) {
            throw new IllegalArgumentException("Missing Telrevex quantity rules.");
         } else if (limit.getStep() > 0.0 && Math.abs(limit.getStep()) <= Double.MAX_VALUE) {
            BigDecimal step = BigDecimal.valueOf(limit.getStep());
            // Rounds down, never up, so the sent size never exceeds the request. Example: 1.2345
            // with step 0.01 gives 123.45, truncated to 123, which is 1.23.
            BigDecimal adjusted = BigDecimal.valueOf(quantity)
               .divide(step, 0, RoundingMode.DOWN)
               .multiply(step);
            // Reduce-only orders skip the minimum-quantity rule so that small remainders can still
            // be closed. A positive result is still required, and the maximum still applies.
            if (adjusted.signum() > 0 && (reduceOnly || adjusted.compareTo(BigDecimal.valueOf(limit.getMinQty())) >= 0)) {
               double maximum = limit.getMaxQty();
               // Callers pass true for every non-limit order (market, stop and position close). A
               // missing market maximum falls back to the general maxQty.
               if (useMarketLimit) {
                  Double marketMaximum = limit.getMaxMarketQty();
                  if (marketMaximum != null) {
                     maximum = marketMaximum;
                  }
               }

               if (adjusted.compareTo(BigDecimal.valueOf(maximum)) > 0) {
                  throw new IllegalArgumentException("Order quantity exceeds the maximum.");
               } else {
                  return adjusted;
               }
            } else {
               throw new IllegalArgumentException("Order quantity is below the minimum.");
            }
         } else {
            throw new IllegalArgumentException("Invalid Telrevex quantity step.");
         }
      } else {
         throw new IllegalArgumentException("Order quantity must be positive.");
      }
   }

   /**
    * Covers only the four order types that carry a quantity. StopLoss and TakeProfit would throw
    * here, but both builders return or fail before calling this for them.
    */
   private final double quantityOf(OrderRequest order) {
      if (order instanceof OrderRequest.Market) {
         return ((OrderRequest.Market)order).getQuantity();
      } else if (order instanceof OrderRequest.Limit) {
         return ((OrderRequest.Limit)order).getQuantity();
      } else if (order instanceof OrderRequest.Stop) {
         return ((OrderRequest.Stop)order).getQuantity();
      } else if (order instanceof OrderRequest.ClosePosition) {
         return ((OrderRequest.ClosePosition)order).getQuantity();
      } else {
         throw new IllegalStateException("Missing order quantity");
      }
   }

   /**
    * Compares the order value (size times price) with the instrument's minimum notional. When no
    * minimum is configured, nothing is checked, and a value equal to the minimum passes.
    */
   private final void checkMinimumAmount(BigDecimal value, ExchangeInstrumentInfo rules) {
      Number minimumAmount = rules.getMinNotional();
      if (minimumAmount != null && value.compareTo(BigDecimal.valueOf(minimumAmount.doubleValue())) < 0) {
         throw new IllegalArgumentException("Order amount is below the minimum.");
      }
   }

   private final String sideName(OrderSide side) {
      // Any value other than BUY, including null, maps to "sell".
      return side == OrderSide.BUY ? "buy" : "sell";
   }

   /**
    * Position mode is checked first, then reduce-only status and the target position are resolved.
    * Protective orders go to the TP/SL endpoint, and all other orders get size, value and price
    * checks before going to the plain or plan order endpoint.
    */
   public final OrderCommand buildFuturesOrder(
      OrderRequest order,
      ExchangeInstrumentInfo info,
      SymbolAccountResponse account,
      List positions,
      double referencePrice,
      String clientOid,
      MarginMode configuredMarginMode
   ) {
      if (!Intrinsics.areEqual(account.getPosMode(), "one_way_mode") && !Intrinsics.areEqual(account.getPosMode(), "hedge_mode")) {
         throw new IllegalArgumentException("Unsupported Telrevex position mode.");
      } else {
         // Protective orders attach a trigger to an existing position instead of carrying their
         // own quantity.
         boolean protectiveOrder = order instanceof OrderRequest.StopLoss || order instanceof OrderRequest.TakeProfit;
         boolean reduceOnly;
         if (order instanceof OrderRequest.Market) {
            reduceOnly = ((OrderRequest.Market)order).getReduceOnly();
         } else if (order instanceof OrderRequest.Limit) {
            reduceOnly = ((OrderRequest.Limit)order).getReduceOnly();
         } else if (order instanceof OrderRequest.Stop) {
            reduceOnly = ((OrderRequest.Stop)order).getReduceOnly();
         } else {
            // StopLoss, TakeProfit and ClosePosition always act on an existing position, so they
            // are treated as reduce-only.
            reduceOnly = true;
         }

         OrderSide requestedPositionSide;
         if (order instanceof OrderRequest.ClosePosition) {
            requestedPositionSide = ((OrderRequest.ClosePosition)order).getSide();
         } else if (order instanceof OrderRequest.TakeProfit) {
            requestedPositionSide = ((OrderRequest.TakeProfit)order).getPositionSide();
         } else if (order instanceof OrderRequest.StopLoss) {
            requestedPositionSide = ((OrderRequest.StopLoss)order).getPositionSide();
         } else if (order instanceof OrderRequest.Market) {
            // For plain orders the relevant position is the opposite of the order side: a
            // reduce-only BUY closes a short, and a SELL closes a long.
            requestedPositionSide = ((OrderRequest.Market)order).getSide().opposite();
         } else if (order instanceof OrderRequest.Limit) {
            requestedPositionSide = ((OrderRequest.Limit)order).getSide().opposite();
         } else {
            if (!(order instanceof OrderRequest.Stop)) {
               throw new NoWhenBranchMatchedException();
            }

            requestedPositionSide = ((OrderRequest.Stop)order).getSide().opposite();
         }

         // Open positions on the order's symbol.
         List symbolPositions = new ArrayList();

         for (Object element : positions) {
            PositionResponse position = (PositionResponse)element;
            // Symbol match ignores case. A position counts only if its total, parsed as a
            // BigDecimal, is above zero, so flat entries are dropped. A total that is not a valid
            // number makes the BigDecimal constructor throw.
            if (StringsKt.equals(position.getSymbol(), order.getSymbol(), true) && (new BigDecimal(position.getTotal())).signum() > 0) {
               symbolPositions.add(element);
            }
         }

         List matchingPositions = new ArrayList();

         for (Object element : symbolPositions) {
            PositionResponse position = (PositionResponse)element;
            // A null requested side matches every position on the symbol. Otherwise BUY maps to
            // the "long" hold side and anything else to "short".
            if (requestedPositionSide == null || Intrinsics.areEqual(position.getHoldSide(), requestedPositionSide == OrderSide.BUY ? "long" : "short")) {
               matchingPositions.add(element);
            }
         }

         PositionResponse selectedPosition;
         if (reduceOnly) {
            // Zero matches and several matches (for example, duplicate entries) are both rejected,
            // because the order must target exactly one position.
            if (matchingPositions.size() != 1) {
               throw new IllegalArgumentException("Select one open position to close or protect.");
            }

            selectedPosition = (PositionResponse)CollectionsKt.single(matchingPositions);
            // Guards against a stale account snapshot: the position's mode must agree with the
            // mode the request fields are built for.
            if (!Intrinsics.areEqual(selectedPosition.getPosMode(), account.getPosMode())) {
               throw new IllegalArgumentException("Telrevex position mode changed. Refresh the account.");
            }
         } else {
            selectedPosition = null;
         }

         OrderSide requestedSide;
         if (order instanceof OrderRequest.Market) {
            requestedSide = ((OrderRequest.Market)order).getSide();
         } else if (order instanceof OrderRequest.Limit) {
            requestedSide = ((OrderRequest.Limit)order).getSide();
         } else if (order instanceof OrderRequest.Stop) {
            requestedSide = ((OrderRequest.Stop)order).getSide();
         } else {
            if (selectedPosition == null) {
               throw new IllegalArgumentException("Required value was null.");
            }

            // Position-based orders trade against the held side: selling closes a long and buying
            // closes a short.
            requestedSide = Intrinsics.areEqual(selectedPosition.getHoldSide(), "long") ? OrderSide.SELL : OrderSide.BUY;
         }

         String requestedSymbol = order.getSymbol();
         List selectedPositions;
         // Margin mode is resolved from the one selected position when there is one, and otherwise
         // from the full positions list.
         if (selectedPosition == null) {
            selectedPositions = positions;
         } else {
            selectedPositions = CollectionsKt.listOf(selectedPosition);
            if (selectedPositions == null) {
               selectedPositions = positions;
            }
         }

         MarginMode marginMode = MarginModes.resolveMarginMode(requestedSymbol, selectedPositions, configuredMarginMode);
         // Mutable, because later steps add mode-specific keys and may overwrite "side".
         Map fields = MapsKt.mutableMapOf(
            new Pair[]{
               TuplesKt.to("symbol", order.getSymbol()),
               TuplesKt.to("productType", "USDT-FUTURES"),
               TuplesKt.to("marginCoin", "USDT"),
               TuplesKt.to("marginMode", MarginModes.toApiValue(marginMode)),
               TuplesKt.to("side", this.sideName(requestedSide)),
               TuplesKt.to("clientOid", clientOid)
            }
         );
         boolean hedgeMode = Intrinsics.areEqual(account.getPosMode(), "hedge_mode");
         if (hedgeMode) {
            // In hedge mode the exchange needs an explicit open or close action. One-way mode
            // instead marks closing orders with reduceOnly=YES.
            fields.put("tradeSide", reduceOnly ? "close" : "open");
            if (selectedPosition != null) {
               // When closing in hedge mode, "side" is overwritten with "buy" for a long hold and
               // "sell" for a short, replacing the side chosen earlier.
               fields.put("side", Intrinsics.areEqual(selectedPosition.getHoldSide(), "long") ? "buy" : "sell");
            }
         } else if (reduceOnly) {
            fields.put("reduceOnly", "YES");
         }

         if (protectiveOrder) {
            double rawTriggerPrice;
            if (order instanceof OrderRequest.TakeProfit) {
               rawTriggerPrice = ((OrderRequest.TakeProfit)order).getTriggerPrice();
            } else {
               if (!(order instanceof OrderRequest.StopLoss)) {
                  throw new IllegalStateException("Invalid protective order");
               }

               rawTriggerPrice = ((OrderRequest.StopLoss)order).getTriggerPrice();
            }

            // The trigger is snapped to the price step before the side-of-market test, so the test
            // sees the value that will be sent.
            String triggerPrice = this.formatPrice(rawTriggerPrice, info);
            if (selectedPosition == null) {
               throw new IllegalArgumentException("Required value was null.");
            } else {
               // True when the selected position is long; it is used for the trigger-direction
               // test and for the one-way holdSide value.
               boolean dualSide = Intrinsics.areEqual(selectedPosition.getHoldSide(), "long");
               if (!(Math.abs(referencePrice) <= Double.MAX_VALUE) || !(referencePrice > 0.0)) {
                  throw new IllegalArgumentException("Unable to determine the Telrevex market price.");
               } else {
                  // Take profit on a long and stop loss on a short must trigger above the market.
                  boolean expectedAboveMarket = order instanceof OrderRequest.TakeProfit == dualSide;
                  int relation = (new BigDecimal(triggerPrice)).compareTo(BigDecimal.valueOf(referencePrice));
                  // Equality also fails. Example: a long with a stop loss at 95 and a reference of
                  // 100 expects a trigger below the market, so relation < 0 passes, while a
                  // trigger of 100 or more is rejected.
                  if (expectedAboveMarket ? relation <= 0 : relation >= 0) {
                     throw new IllegalArgumentException("The protective trigger price is on the wrong side of the market.");
                  } else {
                     String holdSide;
                     // In hedge mode the position's own hold side is sent. In one-way mode "buy"
                     // stands for a long and "sell" for a short.
                     if (Intrinsics.areEqual(account.getPosMode(), "hedge_mode")) {
                        holdSide = selectedPosition.getHoldSide();
                     } else if (dualSide) {
                        holdSide = "buy";
                     } else {
                        holdSide = "sell";
                     }

                     fields.put("holdSide", holdSide);
                     fields.put("planType", order instanceof OrderRequest.TakeProfit ? "pos_profit" : "pos_loss");
                     fields.put("triggerType", "fill_price");
                     fields.put("triggerPrice", triggerPrice);
                     return new OrderCommand("/api/v2/mix/order/place-tpsl-order", fields);
                  }
               }
            }
         } else {
            double quantity = this.quantityOf(order);
            if (selectedPosition != null) {
               // Compares the raw requested quantity, before step rounding, with the position
               // total, so a request larger than the position fails even if rounding down would
               // fit.
               BigDecimal quantityValue = BigDecimal.valueOf(quantity);
               BigDecimal positionValue = new BigDecimal(selectedPosition.getTotal());
               if (quantityValue.compareTo(positionValue) > 0) {
                  throw new IllegalArgumentException("Close quantity exceeds the position.");
               }
            }

            boolean isLimit = order instanceof OrderRequest.Limit;
            BigDecimal formattedQuantity = this.formatQuantity(quantity, info, !isLimit, reduceOnly);
            fields.put("size", this.formatDecimal(formattedQuantity));
            double priceForAmount;
            if (isLimit) {
               // The order value uses the step-rounded limit or trigger price, parsed back from
               // its string, so it matches what is sent. Market and close orders use
               // referencePrice instead.
               priceForAmount = Double.parseDouble(this.formatPrice(((OrderRequest.Limit)order).getPrice(), info));
            } else if (order instanceof OrderRequest.Stop) {
               priceForAmount = Double.parseDouble(this.formatPrice(((OrderRequest.Stop)order).getTriggerPrice(), info));
            } else {
               priceForAmount = referencePrice;
            }

            // The minimum-value check and the price validity check apply only to opening orders;
            // reduce-only orders skip both.
            if (!reduceOnly) {
               if (!(Math.abs(priceForAmount) <= Double.MAX_VALUE) || !(priceForAmount > 0.0)) {
                  throw new IllegalArgumentException("Unable to determine the Telrevex order price.");
               }

               BigDecimal amount = formattedQuantity.multiply(BigDecimal.valueOf(priceForAmount));
               this.checkMinimumAmount(amount, info);
            }

            if (isLimit) {
               fields.put("orderType", "limit");
               fields.put("force", "gtc");
               fields.put("price", this.formatPrice(((OrderRequest.Limit)order).getPrice(), info));
            } else if (order instanceof OrderRequest.Stop) {
               fields.put("orderType", "market");
               fields.put("planType", "normal_plan");
               fields.put("triggerType", "fill_price");
               fields.put("triggerPrice", this.formatPrice(((OrderRequest.Stop)order).getTriggerPrice(), info));
            } else {
               fields.put("orderType", "market");
            }

            // Stop orders go to the plan endpoint with a trigger. Limit, market and position-close
            // orders go to the regular order endpoint.
            String endpoint = order instanceof OrderRequest.Stop ? "/api/v2/mix/order/place-plan-order" : "/api/v2/mix/order/place-order";
            return new OrderCommand(endpoint, fields);
         }
      }
   }

   /**
    * Spot accepts only Market, Limit and Stop, and rejects reduce-only. The request is validated
    * and sized like a futures opening order, except that market buys are sized in quote currency.
    */
   public final OrderCommand buildSpotOrder(OrderRequest order, ExchangeInstrumentInfo info, double referencePrice, String clientOid) {
      OrderSide requestedSide;
      if (order instanceof OrderRequest.Market) {
         requestedSide = ((OrderRequest.Market)order).getSide();
      } else if (order instanceof OrderRequest.Limit) {
         requestedSide = ((OrderRequest.Limit)order).getSide();
      } else {
         if (!(order instanceof OrderRequest.Stop)) {
            throw new IllegalStateException("This order type is not supported on Telrevex Spot.");
         }

         requestedSide = ((OrderRequest.Stop)order).getSide();
      }

      boolean reduceOnly;
      if (order instanceof OrderRequest.Market) {
         reduceOnly = ((OrderRequest.Market)order).getReduceOnly();
      } else if (order instanceof OrderRequest.Limit) {
         reduceOnly = ((OrderRequest.Limit)order).getReduceOnly();
      } else {
         reduceOnly = order instanceof OrderRequest.Stop ? ((OrderRequest.Stop)order).getReduceOnly() : true;
      }

      if (reduceOnly) {
         throw new IllegalArgumentException("Reduce-only orders are not supported on Telrevex Spot.");
      } else {
         double quantity = this.quantityOf(order);
         boolean isLimit = order instanceof OrderRequest.Limit;
         double priceForAmount;
         if (isLimit) {
            priceForAmount = Double.parseDouble(this.formatPrice(((OrderRequest.Limit)order).getPrice(), info));
         } else if (order instanceof OrderRequest.Stop) {
            priceForAmount = Double.parseDouble(this.formatPrice(((OrderRequest.Stop)order).getTriggerPrice(), info));
         } else {
            priceForAmount = referencePrice;
         }

         // The price is validated before the quantity, so a missing market reference price fails
         // even when the quantity is valid.
         if (Math.abs(priceForAmount) <= Double.MAX_VALUE && priceForAmount > 0.0) {
            // Passing false as reduceOnly means the minimum-quantity rule always applies on spot.
            BigDecimal formattedQuantity = this.formatQuantity(quantity, info, !isLimit, false);
            BigDecimal amount = formattedQuantity.multiply(BigDecimal.valueOf(priceForAmount));
            this.checkMinimumAmount(amount, info);
            // Spot market buys are sized by the quote amount instead of the base quantity.
            boolean quoteAmountBuy = order instanceof OrderRequest.Market && requestedSide == OrderSide.BUY;
            BigDecimal orderSize;
            if (quoteAmountBuy) {
               Integer quotePrecision = info.getQuotePrecision();
               int scale;
               if (quotePrecision != null) {
                  scale = quotePrecision;
               } else {
                  scale = 8;
               }

               // Quote size is the order value truncated to the quote precision (8 when unset).
               // Example: 0.5 at 30000.0 gives 15000.00, which is sent as "15000".
               orderSize = amount.setScale(scale, RoundingMode.DOWN);
            } else {
               orderSize = formattedQuantity;
            }

            if (quoteAmountBuy) {
               // Truncation can push the value just under the minimum notional, so the truncated
               // amount is checked again.
               this.checkMinimumAmount(orderSize, info);
            }

            // Catches a quote amount that truncates to zero at the given scale, for example 0.004
            // with scale 2.
            if (orderSize.signum() <= 0) {
               throw new IllegalArgumentException("Order amount is too small.");
            } else {
               Map fields = MapsKt.mutableMapOf(
                  new Pair[]{
                     TuplesKt.to("symbol", order.getSymbol()),
                     TuplesKt.to("side", this.sideName(requestedSide)),
                     TuplesKt.to("size", this.formatDecimal(orderSize)),
                     TuplesKt.to("clientOid", clientOid)
                  }
               );
               if (order instanceof OrderRequest.Market) {
                  fields.put("orderType", "market");
               } else {
                  if (order instanceof OrderRequest.Limit) {
                     fields.put("orderType", "limit");
                     fields.put("force", "gtc");
                     fields.put("price", this.formatPrice(((OrderRequest.Limit)order).getPrice(), info));
                     // Limit orders return here with the regular spot endpoint, before the
                     // plan-order selection below.
                     return new OrderCommand("/api/v2/spot/trade/place-order", fields);
                  }

                  if (!(order instanceof OrderRequest.Stop)) {
                     throw new IllegalStateException("Unsupported Telrevex Spot order");
                  }

                  fields.put("orderType", "market");
                  // Spot stop orders are sent as market plan orders with planType "amount" and a
                  // step-rounded trigger price.
                  fields.put("planType", "amount");
                  fields.put("triggerType", "fill_price");
                  fields.put("triggerPrice", this.formatPrice(((OrderRequest.Stop)order).getTriggerPrice(), info));
               }

               String endpoint = order instanceof OrderRequest.Stop
                  ? "/api/v2/spot/trade/place-plan-order"
                  : "/api/v2/spot/trade/place-order";
               return new OrderCommand(endpoint, fields);
            }
         } else {
            throw new IllegalArgumentException("Unable to determine the Telrevex order price.");
         }
      }
   }
}
