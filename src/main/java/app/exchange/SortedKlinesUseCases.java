/*
 * Holds one KlineMarketSources instance, set through the constructor in a final field.
 */
package app.exchange;

public final class SortedKlinesUseCases {
    private final KlineMarketSources getSortedKlinesUseCase;

    public SortedKlinesUseCases(KlineMarketSources getSortedKlinesUseCase) {
        this.getSortedKlinesUseCase = getSortedKlinesUseCase;
    }
}
