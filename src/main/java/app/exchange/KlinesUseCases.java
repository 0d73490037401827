package app.exchange;

/**
 * Use cases related to K-lines (candlestick data).
 */
public final class KlinesUseCases {
    /**
     * Holder for the K-line market sources; it exposes no operations.
     */
    private final KlineMarketSources getKlinesUseCase;

    public KlinesUseCases(KlineMarketSources getKlinesUseCase) {
        this.getKlinesUseCase = getKlinesUseCase;
    }
}
