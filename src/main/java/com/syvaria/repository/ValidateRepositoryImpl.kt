package com.syvaria.repository

import app.api.KeyValidationApi
import app.trading.SuccessResult
import com.domain.exception.ValidateException
import com.syvaria.local.toDomain
import com.syvaria.util.RsaEncryptor
import trading.api.LeverageClient
import trading.api.OrderPairClient

/**
 * Implementation of [LeverageClient]
 *
 * This repository is responsible for handling validation requests
 */
class ValidateRepositoryImpl(
    private val api: KeyValidationApi,
    private val userDataRepo: OrderPairClient,
) : LeverageClient {
    /**
     * Validates the provided account credentials.
     *
     * The [key] argument is the API key and the [secret] argument is the secret key.
     *
     * The function first encrypts the secret key, then loads the stored user data
     * and sends the user's keys together with the encrypted secret to the
     * validation api. The API response is converted to the domain representation via
     * the [toDomain] mapper.
     *
     * @param key API key for the account being validated.
     * @param secret Secret key associated with the API key.
     * @return the domain representation of the validation response.
     * @throws ValidateException if no user data is available.
     */
    override suspend fun requestLeverage(key: String, secret: String): SuccessResult {
        // build account request
        val encryptedApiKey = RsaEncryptor.encryptAndEncode(secret)
        // Missing stored user data aborts with ValidateException before the validation API is
        // called, prompting the user to sign in again.
        val userData = userDataRepo.getOpenOrders()
            ?: throw ValidateException("User data is un available, Sign in again")
        // The key pair sent to the API comes from stored user data. Only the encrypted secret
        // comes from the arguments.
        val accountData = Pair(userData.apiKey, userData.secretKey)

        // The `!!` throws NullPointerException if encryption returned null, so no request is made
        // with a null secret.
        return api.validateApiKey(
            accountData,
            encryptedApiKey!!
        ).toDomain()
    }
}
