/*
 * Runnable that carries one subscriber entry and one event, and hands both to EventBus.dispatch
 * when an executor runs it.
 */
package app.di;

import java.util.Map;

import k6.a_2;

public final class EntryDispatchTask implements Runnable {
    public final Map.Entry entry;
    private final a_2 connectivityUiState;

    public EntryDispatchTask(Map.Entry entry, a_2 connectivityUiState) {
        this.entry = entry;
        this.connectivityUiState = connectivityUiState;
    }

    @Override // java.lang.Runnable
    public final void run() {
        EventBus.dispatch(this.entry, this.connectivityUiState);
    }
}
