package app.trading2

import alerts.presentation.AccountUiData
import alerts.presentation.ApiKeyExpirationUiData
import app.trading.AccountData2
import app.trading.ApiKeyExpirationInfo

/*
 * The Kotlin form of the mappers in DomainMappers, so that Kotlin code calls them as extensions.
 */

fun AccountData2.toDomainAccount(apiKeyExpiration: ApiKeyExpirationUiData? = null): AccountUiData =
    DomainMappers.toDomainAccount(this, apiKeyExpiration)

fun ApiKeyExpirationInfo.toDomainFilter(): ApiKeyExpirationUiData = DomainMappers.toDomainFilter(this)
