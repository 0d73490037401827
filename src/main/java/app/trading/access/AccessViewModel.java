/*
 * Exposes the gate's AccessState as a StateFlow built from
 * TradingAccessUtils.createSignInStateFlow over the session and accounts feed, collected eagerly
 * in the view model scope from construction on.
 */
package app.trading.access;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModel;

import app.exchange.ExpiredKeyFeed;

import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.FlowKt;

import session.SessionManager;

public final class AccessViewModel extends ViewModel {
    private final StateFlow<AccessState> state;

    public AccessViewModel(SessionManager session, ExpiredKeyFeed accounts) {
        super();
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        // Until the upstream flow emits, a signed-in session reads LOADING and any other reads
        // SIGN_IN.
        this.state = FlowKt.stateIn(
                TradingAccessUtils.createSignInStateFlow(session, accounts),
                ViewModelKt.getViewModelScope(this),
                SharingStarted.Companion.getEagerly(),
                session.isSignedIn() ? AccessState.LOADING : AccessState.SIGN_IN);
    }

    public final StateFlow<AccessState> getState() {
        return this.state;
    }
}
