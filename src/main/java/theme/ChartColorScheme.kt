package theme

/** Candle colours of the charts, stored by [storageValue]. */
enum class ChartColorScheme(val storageValue: String) {
    GREEN_RED("green_red"),
    RED_GREEN("red_green");

    companion object {
        fun default(): ChartColorScheme = GREEN_RED

        /** An unknown stored value falls back to [default]. */
        fun fromStorageValue(value: String?): ChartColorScheme =
            entries.firstOrNull { it.storageValue == value } ?: default()
    }
}
