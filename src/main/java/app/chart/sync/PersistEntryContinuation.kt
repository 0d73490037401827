package app.chart.sync

class PersistEntryContinuation(
    private val self: TradingCoordinator,
) {
    suspend operator fun invoke(
        target: TradingCoordinator.QuantityStepTarget,
    ) {
        // Suspends until loadQuantityStep finishes for this target.
        self.loadQuantityStep(target)
    }
}
