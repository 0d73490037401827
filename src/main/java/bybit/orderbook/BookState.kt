package bybit.orderbook

/** The local order book: the last applied update id and sequence and both sides, best first. */
internal data class BookState(
    val updateId: Long,
    val seq: Long,
    val bids: List<BookLevel>,
    val asks: List<BookLevel>,
)

/** One price level; the price text as sent is the level's key. */
internal data class BookLevel(
    val priceText: String,
    val quantityText: String,
    val price: Double,
    val quantity: Double,
)
