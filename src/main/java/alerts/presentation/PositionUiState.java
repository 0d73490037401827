/*
 * Immutable state for a positions screen: per-account snapshots, a total positions count, a
 * ViewState and a blocked flag. Updates go through copy or copy$default, which return new
 * instances, and equality covers all four fields. Nothing here checks that positionsCount matches
 * the rows held in accounts.
 */
package alerts.presentation;

import com.core.presentation.ViewState;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PositionUiState {
    private final List<AccountPositionsUiData> accounts;
    private final boolean blocked;
    private final int positionsCount;
    private final ViewState viewState;

    public PositionUiState(List<AccountPositionsUiData> accounts, int positionsCount, ViewState viewState, boolean blocked) {
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        this.accounts = accounts;
        this.positionsCount = positionsCount;
        this.viewState = viewState;
        this.blocked = blocked;
    }

    /**
     * Defaults per bit: 1 gives an empty list, 2 a zero count, 4 ViewState.Success.INSTANCE and 8
     * not blocked. Mask 15 ignores every argument and yields an empty, successful, unblocked
     * state.
     */
    public PositionUiState(List accounts, int positionsCount, ViewState viewState, boolean blocked, int mask, DefaultConstructorMarker marker) {
        this(
                (mask & 1) != 0 ? CollectionsKt.emptyList() : accounts,
                (mask & 2) != 0 ? 0 : positionsCount,
                (mask & 4) != 0 ? ViewState.Success.INSTANCE : viewState,
                (mask & 8) != 0 ? false : blocked);
    }

    /**
     * Each set bit keeps that field from state: 1 accounts, 2 positionsCount, 4 viewState, 8
     * blocked. Mask 14 replaces only accounts, and mask 13 replaces only positionsCount. The
     * result goes through copy, so a null accounts or viewState argument whose bit is clear
     * throws.
     */
    public static PositionUiState copy$default(PositionUiState state, List accounts, int positionsCount, ViewState viewState, boolean blocked, int mask, Object ignored) {
        if ((mask & 1) != 0) {
            accounts = state.accounts;
        }
        if ((mask & 2) != 0) {
            positionsCount = state.positionsCount;
        }
        if ((mask & 4) != 0) {
            viewState = state.viewState;
        }
        if ((mask & 8) != 0) {
            blocked = state.blocked;
        }
        return state.copy(accounts, positionsCount, viewState, blocked);
    }

    public final PositionUiState copy(List<AccountPositionsUiData> accounts, int positionsCounts, ViewState viewState, boolean blocked) {
        Intrinsics.checkNotNullParameter(accounts, "accounts");
        Intrinsics.checkNotNullParameter(viewState, "viewState");
        return new PositionUiState(accounts, positionsCounts, viewState, blocked);
    }

    public final List<AccountPositionsUiData> getAccounts() {
        return this.accounts;
    }

    public final boolean isBlocked() {
        return this.blocked;
    }

    public final int getPositionsCount() {
        return this.positionsCount;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PositionUiState)) {
            return false;
        }
        PositionUiState that = (PositionUiState) other;
        if (!Intrinsics.areEqual(this.accounts, that.accounts)) {
            return false;
        }
        if (this.positionsCount != that.positionsCount) {
            return false;
        }
        if (!Intrinsics.areEqual(this.viewState, that.viewState)) {
            return false;
        }
        return this.blocked == that.blocked;
    }

    public final ViewState getViewState() {
        return this.viewState;
    }

    @Override
    public int hashCode() {
        // Folds the four fields with 31 in the same order equals compares them; accounts and
        // viewState are non-null by construction, so no null guard is needed.
        int i = ((((this.accounts.hashCode() * 31) + Integer.hashCode(this.positionsCount)) * 31) + this.viewState.hashCode()) * 31;
        return i + Boolean.hashCode(this.blocked);
    }

    @Override
    public String toString() {
        List<AccountPositionsUiData> accounts = this.accounts;
        int positionsCount = this.positionsCount;
        ViewState viewState = this.viewState;
        boolean blocked = this.blocked;
        return "PositionUiState(accounts=" + accounts + ", positionsCounts=" + positionsCount + ", viewState=" + viewState + ", blocked=" + blocked + ")";
    }
}
