package app.trading.access;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.T_2;
import androidx.lifecycle.ViewModel;

import app.exchange.ExpiredKeyFeed;

import kotlinx.coroutines.flow.SharingStarted;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.FlowKt;

import session.SessionManager;

public final class AccessViewModel extends ViewModel {
    private final StateFlow state;

    public AccessViewModel(SessionManager session, ExpiredKeyFeed accounts) {
        super();
        Intrinsics.checkNotNullParameter(session, "session");
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        // Starts as LOADING when the user is signed in at construction, otherwise SIGN_IN. Later
        // values come from createSignInStateFlow.
        this.state = FlowKt.stateIn(
                TradingAccessUtils.createSignInStateFlow(session, accounts),
                T_2.a(this),
                SharingStarted.Companion.c(),
                session.isSignedIn() ? AccessState.LOADING : AccessState.SIGN_IN);
    }

    public final StateFlow getState() {
        return this.state;
    }
}
