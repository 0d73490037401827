package app.trading.access;

import N8.p_2;

import androidx.lifecycle.T_2;
import androidx.lifecycle.ViewModel;

import app.exchange.ExpiredKeyFeed;

import ma.L_2;
import ma.P_2;
import ma.k_2;

import session.SessionManager;

public final class AccessViewModel extends ViewModel {
    private final P_2 state;

    public AccessViewModel(SessionManager session, ExpiredKeyFeed accounts) {
        super();
        p_2.g(session, "session");
        p_2.g(accounts, "accounts");
        // Starts as LOADING when the user is signed in at construction, otherwise SIGN_IN. Later
        // values come from createSignInStateFlow.
        this.state = k_2.S(
                TradingAccessUtils.createSignInStateFlow(session, accounts),
                T_2.a(this),
                L_2.a.c(),
                session.isSignedIn() ? AccessState.LOADING : AccessState.SIGN_IN);
    }

    public final P_2 getState() {
        return this.state;
    }
}
