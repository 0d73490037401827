/*
 * Converts a response OrderBook, whose bid and ask levels are lists holding the price at index 0
 * and the quantity at index 1, into an OrderBook2 of typed OrderItem values. Bids are mapped
 * first, then asks, each kept in input order. Any Exception thrown during mapping, such as a level
 * with fewer than two elements or a non-Number entry, makes the whole call return the empty book
 * rather than a partial one.
 */
package orderbook;

import app.trading.OrderBook2;

import com.binance.model.response.OrderBook;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

public abstract class OrderBookMapper {
   public static final OrderBook2 toModel(OrderBook book) {
      return mapOrderBook(book);
   }

   private static final OrderBook2 mapOrderBook(OrderBook book) {
      try {
         List bids = book.getBids();
         // The list size is only the initial capacity; collectionSizeOrDefault falls back to 10
         // when given an Iterable that is not a Collection.
         int bidCapacity = CollectionsKt.collectionSizeOrDefault(bids, 10);
         ArrayList items = new ArrayList<>(bidCapacity);

         for (Object level : bids) {
            List it = (List)level;
            double price = ((Number)it.get(0)).doubleValue();
            double quantity = ((Number)it.get(1)).doubleValue();
            OrderBook2.OrderItem item = new OrderBook2.OrderItem(price, quantity, OrderBook2.ItemType.BID);
            items.add(item);
         }

         ArrayList bidItems = items;
         List asks = book.getAsks();
         int askCapacity = CollectionsKt.collectionSizeOrDefault(asks, 10);
         // items is reused for the asks once the bid list is held in bidItems.
         items = new ArrayList<>(askCapacity);

         for (Object level : asks) {
            List it = (List)level;
            double price = ((Number)it.get(0)).doubleValue();
            double quantity = ((Number)it.get(1)).doubleValue();
            OrderBook2.OrderItem item = new OrderBook2.OrderItem(price, quantity, OrderBook2.ItemType.ASK);
            items.add(item);
         }

         return new OrderBook2(bidItems, items);
      } catch (Exception e) {
         return OrderBook2.Companion.getEmpty();
      }
   }
}
