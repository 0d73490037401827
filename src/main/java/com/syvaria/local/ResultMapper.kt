/*
 * Maps login and validation responses to domain results. A missing status or uid becomes empty,
 * and missing server addresses become an empty list.
 */
package com.syvaria.local

import app.trading.LoginSuccessResult
import app.trading.SuccessResult
import com.domain.exception.LoginFailedResult
import com.syvaria.model.response.LoginResponse
import com.syvaria.model.response.SyvariaValidateResponse

internal fun SyvariaValidateResponse.toDomain(): SuccessResult = SuccessResult(token = status.orEmpty())

internal fun LoginResponse.toSuccess(): LoginSuccessResult = LoginSuccessResult(
    apiKey,
    secretKey,
    token1,
    uid.orEmpty(),
    updateInfo?.isUpdateRequired == true,
    token2,
    qApiKey,
    qTimestamp,
    historyServerAddresses ?: emptyList()
)

internal fun LoginResponse.toError(): LoginFailedResult = LoginFailedResult(
    messageText = message?.text ?: "System unavailable. Try again later."
)
