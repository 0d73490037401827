package app.apikey

import alerts.presentation.ActivationState
import alerts.presentation.ApiKeyExpirationUiData
import alerts.presentation.ConnectionUiData
import app.trading.MarginMode
import com.core.presentation.ViewState

/**
 * The form of a stored connection being edited (built by DomainMappers.toModelFromDomain),
 * changed in place by EditConnectionViewModel.updateState.
 */
data class EditConnectionState(
    val id: String,
    var state: ActivationState,
    val connection: ConnectionUiData,
    var displayName: String,
    var publicKey: String,
    var privateKey: String,
    var passphrase: String,
    var color: String,
    var viewState: ViewState = ViewState.Empty.INSTANCE,
    var isSaveEnabled: Boolean = false,
    val createdAt: Long,
    var apiKeyExpiration: ApiKeyExpirationUiData?,
    var alertVisible: Boolean = false,
    var marginMode: MarginMode,
)
