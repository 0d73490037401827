package app.exchange

import trading.api.PriceLevelClient

/** Removes a stored chart price level. */
class DeletePriceLevelUseCase(
    private val repository: PriceLevelClient,
) {
    suspend fun deletePriceLevel(id: String) {
        repository.deletePriceLevel(id)
    }
}
