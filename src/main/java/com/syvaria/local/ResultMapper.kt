package com.syvaria.local

import app.trading.LoginSuccessResult
import app.trading.SuccessResult
import com.domain.exception.LoginFailedResult
import com.syvaria.model.response.LoginResponse
import com.syvaria.model.response.SyvariaValidateResponse

/**
 * The response status becomes the token, and a null status gives an empty string.
 */
internal fun SyvariaValidateResponse.toDomain(): SuccessResult = SuccessResult(token = status.orEmpty())

internal fun LoginResponse.toSuccess(): LoginSuccessResult = LoginSuccessResult(
    apiKey = apiKey,
    secret = secretKey,
    historyApiKey = token1,
    historyUserId = uid.orEmpty(),
    isUpdateRequired = updateInfo?.isUpdateRequired == true,
    historyTimestamp = token2,
    qApiKey = qApiKey,
    qTimestamp = qTimestamp,
    serverAddresses = historyServerAddresses ?: emptyList()
)

/**
 * When the response has no message text, a fixed message is shown instead.
 */
internal fun LoginResponse.toError(): LoginFailedResult = LoginFailedResult(
    message = message?.text ?: "System unavailable. Try again later."
)
