/*
 * Keeps a spot order book in step with a stream of diff events. classifyUpdate compares an event's
 * first and final update ids with the last applied id and labels it STALE, APPLY or GAP. applyDiff
 * merges an event's bid and ask levels into the book keyed by price, drops levels whose quantity
 * DoubleTolerance counts as zero, sorts both sides, stamps the event's final update id on the
 * result and throws if the best bid is not below the best ask. toModel maps a book to OrderBook2.
 */
package orderbook;

import kotlin.jvm.internal.Intrinsics;

import app.trading.OrderBook2;

import com.binance.model.response.OrderBook;
import com.binance.model.response.OrderBookStreamEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import util.DoubleTolerance;


import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;

public abstract class OrderBookUpdater {
   public static final OrderBook2 toModel(OrderBook book) {
      return mapOrderBook(book);
   }

   public static final OrderBook applyDiff(OrderBook orderBook, OrderBookStreamEvent.Data event) {
      Intrinsics.checkNotNullParameter(orderBook, "orderBook");
      Intrinsics.checkNotNullParameter(event, "event");
      Iterable levels = orderBook.getBids();
      // A later level with the same price overwrites an earlier one; insertion order does not
      // matter because both sides are sorted afterwards.
      Map bids = new LinkedHashMap<>();

      for (Object entry : levels) {
         // Levels are keyed by price as a Double, and the diff's raw price element is used as the
         // key directly, so it replaces or removes a stored level only when it equals that Double.
         Double price = ((Number)((List)entry).get(0)).doubleValue();
         bids.put(price, entry);
      }

      for (List orderBookDiff : event.getBids()) {
         // A zero quantity removes the price level, and removing a price that is absent does
         // nothing; any other quantity inserts the level or replaces the one at that price.
         if (DoubleTolerance.isZero(((Number)orderBookDiff.get(1)).doubleValue())) {
            bids.remove(orderBookDiff.get(0));
         } else {
            bids.put(orderBookDiff.get(0), orderBookDiff);
         }
      }

      levels = orderBook.getAsks();
      Map asks = new LinkedHashMap<>();

      for (Object entry : levels) {
         Double price = ((Number)((List)entry).get(0)).doubleValue();
         asks.put(price, entry);
      }

      for (List orderBookDiff : event.getAsks()) {
         if (DoubleTolerance.isZero(((Number)orderBookDiff.get(1)).doubleValue())) {
            asks.remove(orderBookDiff.get(0));
         } else {
            asks.put(orderBookDiff.get(0), orderBookDiff);
         }
      }

      // Bids sorted by price descending, asks ascending
      OrderBook book = new OrderBook(
         event.getFinalUpdateId(), CollectionsKt.sortedWith(bids.values(), new Comparator() {
            public final int compare(Object a, Object b) {
               // The price is cast to Double here, so a level whose price element is another
               // Number type throws ClassCastException during sorting.
               Double first = (Double)((List)b).get(0);
               Double second = (Double)((List)a).get(0);
               return ComparisonsKt.compareValues(first, second);
            }
         }), CollectionsKt.sortedWith(asks.values(), new Comparator() {
            public final int compare(Object a, Object b) {
               Double first = (Double)((List)a).get(0);
               Double second = (Double)((List)b).get(0);
               return ComparisonsKt.compareValues(first, second);
            }
         })
      );
      // After sorting, the first bid and the first ask hold the best prices; if either side is
      // empty the crossed check is skipped.
      List level = (List)CollectionsKt.firstOrNull(book.getBids());
      Double bestBid = level != null ? (Double)CollectionsKt.getOrNull(level, 0) : null;
      level = (List)CollectionsKt.firstOrNull(book.getAsks());
      Double bestAsk = level != null ? (Double)CollectionsKt.getOrNull(level, 0) : null;
      if (bestBid != null && bestAsk != null) {
         boolean ordered;
         // Equal prices count as crossed: bestBid 100.0 with bestAsk 100.0 throws, while 99.5 with
         // 100.0 passes.
         if (!(bestBid < bestAsk)) {
            ordered = false;
         } else {
            ordered = true;
         }

         if (!ordered) {
            String message = "Spot order book is crossed: bestBid=" + bestBid + " bestAsk=" + bestAsk;
            throw new IllegalStateException(message.toString());
         }
      }

      return book;
   }

   public static final UpdateResult classifyUpdate(long lastUpdateId, OrderBookStreamEvent.Data event) {
      Intrinsics.checkNotNullParameter(event, "event");
      // With lastUpdateId 100, an event ending at 100 or earlier is STALE; an event spanning
      // 95..105 covers 101 and is APPLY; an event spanning 103..110 skips 101 and is GAP.
      if (event.getFinalUpdateId() <= lastUpdateId) {
         return UpdateResult.STALE;
      } else {
         long nextId = lastUpdateId + 1L;
         return event.getFirstUpdateId() <= nextId && event.getFinalUpdateId() >= nextId ? UpdateResult.APPLY : UpdateResult.GAP;
      }
   }

   /**
    * Same mapping as OrderBookMapper, but this catches Throwable, not only Exception. The caught
    * case gives the empty book.
    */
   private static final OrderBook2 mapOrderBook(OrderBook book) {
      try {
         List bids = book.getBids();
         int bidCapacity = CollectionsKt.collectionSizeOrDefault(bids, 10);
         ArrayList items = new ArrayList<>(bidCapacity);

         for (Object entry : bids) {
            List it = (List)entry;
            double price = ((Number)it.get(0)).doubleValue();
            double quantity = ((Number)it.get(1)).doubleValue();
            OrderBook2.OrderItem item = new OrderBook2.OrderItem(price, quantity, OrderBook2.ItemType.BID);
            items.add(item);
         }

         ArrayList bidItems = items;
         List asks = book.getAsks();
         int askCapacity = CollectionsKt.collectionSizeOrDefault(asks, 10);
         items = new ArrayList<>(askCapacity);

         for (Object entry : asks) {
            List it = (List)entry;
            double price = ((Number)it.get(0)).doubleValue();
            double quantity = ((Number)it.get(1)).doubleValue();
            OrderBook2.OrderItem item = new OrderBook2.OrderItem(price, quantity, OrderBook2.ItemType.ASK);
            items.add(item);
         }

         return new OrderBook2(bidItems, items);
      } catch (Throwable e) {
         // Reads OrderBook2.empty directly, where OrderBookMapper goes through
         // Companion.getEmpty().
         return OrderBook2.empty;
      }
   }
}
