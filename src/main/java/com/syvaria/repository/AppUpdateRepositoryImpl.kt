package com.syvaria.repository

import app.api.AuthApi
import app.trading.UpdateInfo2
import trading.api.TriggerOrderClient
import kotlin.coroutines.cancellation.CancellationException

/**
 * Implementation of [TriggerOrderClient] that checks for new app versions
 * using the [AuthApi].
 */
class AppUpdateRepositoryImpl(
    private val api: AuthApi,
) : TriggerOrderClient  {

    /**
     * Fetches the latest version information from the backend.
     *
     * Calls the auth API with the current app version and reports
     * whether an update is required.
     * Returns a [UpdateInfo2] with `isUpdateRequired` set to `false` if the request fails.
     *
     * @param apiKey The user's API key used for authentication.
     * @param secretKey The user's secret key used for authentication.
     * @param currentVersion The currently installed app version.
     * @return A [UpdateInfo2] indicating whether an update is required.
     */
    override suspend fun cancelTriggerOrder(
        apiKey: String,
        secretKey: String,
        currentVersion: String,
    ): UpdateInfo2 {
        // Any Exception from the call other than cancellation is caught here, so a failed version check is reported as no
        // update required instead of propagating.
        return try {
            // The platform is always sent as "android" along with the installed version.
            UpdateInfo2(
                api.getLastVersion(
                    Pair(apiKey, secretKey),
                    "android",
                    currentVersion,
                ).isUpdateRequired
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            UpdateInfo2(false)
        }
    }
}
