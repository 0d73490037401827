/*
 * The private constructor leaves the nested Builder as the only way to make a config; each setter
 * returns the builder itself, so calls chain and end in build.
 */
package app.base

/**
 * What the application says of itself at start: environment, launcher icon, version and device.
 */
class ApplicationConfig private constructor(
    val environment: String,
    val iconRes: Int,
    val versionName: String,
    val versionCode: Int,
    val density: String,
    val androidId: String,
) {
    /**
     * Fields left unset stay empty text or 0, and nothing checks them.
     */
    class Builder {
        private var environment = ""
        private var iconRes = 0
        private var versionName = ""
        private var versionCode = 0
        private var density = ""
        private var androidId = ""

        fun environment(value: String) = apply { environment = value }
        fun iconRes(value: Int) = apply { iconRes = value }
        fun versionName(value: String) = apply { versionName = value }
        fun versionCode(value: Int) = apply { versionCode = value }
        fun density(value: String) = apply { density = value }
        fun androidId(value: String) = apply { androidId = value }

        /**
         * Each call makes a new config from the builder's current values.
         */
        fun build() = ApplicationConfig(environment, iconRes, versionName, versionCode, density, androidId)
    }
}
