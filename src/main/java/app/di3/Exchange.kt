package app.di3

/**
 * Koin qualifier for the per-exchange definitions: each exchange module registers its clients
 * under named(Exchange.X), and the backend's own key validation under SYVARIA.
 */
enum class Exchange {
    BINANCE,
    BYBIT,
    TELREVEX,
    SYVARIA,
}
