package app.chart.sync

class PersistEntryContinuation(
    private val self: TradingCoordinator,
) {
    suspend operator fun invoke(
        target: TradingCoordinator.QuantityStepTarget,
    ) {
        // Suspends until refreshQuantityStep finishes for this target.
        self.refreshQuantityStep(target)
    }
}
