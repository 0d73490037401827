package orders

/** The orders pager, whose titles show how many positions and orders its pages list. */
interface OrdersPagerHandler {
    fun setOrdersCount(count: String)

    fun setPositionsCount(count: String)
}
